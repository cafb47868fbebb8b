/*
 * Stand-in for Google's Maps add-on (com.google.android.maps), which no registry serves:
 * only the members that the app calls, with no map tiles.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Moves at once, whereas Google's animateTo scrolls there over time.
	 */
	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = zoomLevel;
		mapView.invalidate();
		return zoomLevel;
	}
}
