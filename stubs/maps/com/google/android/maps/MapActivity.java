/*
 * Stand-in for Google's Maps add-on (com.google.android.maps), which no registry serves:
 * only the members that the app calls, with no map tiles.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();

	protected boolean isLocationDisplayed() {
		return false;
	}
}
