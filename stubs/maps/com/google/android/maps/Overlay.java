/*
 * Stand-in for Google's Maps add-on (com.google.android.maps), which no registry serves:
 * only the members that the app calls, with no map tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
