/*
 * Stand-in for Google's Maps add-on (com.google.android.maps), which no registry serves:
 * only the members that the app calls, with no map tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A plain background with the overlays drawn over it, in Mercator at the zoom level around the centre. */
public class MapView extends View {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			Point result = out != null ? out : new Point();
			result.x = (int) Math.round(worldX(in.getLongitudeE6()) - worldX(center.getLongitudeE6()) + getWidth() / 2.0);
			result.y = (int) Math.round(worldY(in.getLatitudeE6()) - worldY(center.getLatitudeE6()) + getHeight() / 2.0);
			return result;
		}

		public GeoPoint fromPixels(int x, int y) {
			double wx = x - getWidth() / 2.0 + worldX(center.getLongitudeE6());
			double wy = y - getHeight() / 2.0 + worldY(center.getLatitudeE6());
			double lon = (wx / worldSize() - 0.5) * 360;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
		}
	};

	/**
	 * Takes any Context, whereas Google's MapView throws unless its context is a MapActivity.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private double worldSize() {
		return 256 * Math.pow(2, zoom);
	}

	private double worldX(int longitudeE6) {
		return (longitudeE6 / 1E6 / 360 + 0.5) * worldSize();
	}

	private double worldY(int latitudeE6) {
		double lat = Math.toRadians(latitudeE6 / 1E6);
		return (0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI)) * worldSize();
	}

	/** No zoom buttons are drawn. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each overlay is drawn once with shadow false; Google's MapView calls draw twice, with
		// the shadow pass first.
		canvas.drawColor(0xFFE8E4D8);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(p, this)) {
					break;
				}
			}
		}
		return true;
	}
}
