/*
 * Turns a Road's coordinate list into GeoPoints and centres the map on the route's bounding box
 * once, at construction. On each draw it projects the points to screen pixels and strokes them as
 * one blue polyline.
 */
package origami.nudecrud.app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import origami.nudecrud.app.route.Road;

/**
 * Disegna il percorso sulla mappa e centra la mappa sul percorso.
 */
public class MapOverlay extends Overlay {

	private final List<GeoPoint> punti = new ArrayList<GeoPoint>();

	public MapOverlay(Road road, MapView mv) {
		// mRoute: {longitudine, latitudine} di ciascun punto
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		// The starting extremes are the limits of the coordinate range, so the first point always
		// replaces all four of them.
		for (double[] coord : road.mRoute) {
			// Each coord is {lon, lat}, but GeoPoint takes microdegrees as (lat, lon). For
			// example, {9.1859, 45.4628} becomes GeoPoint(45462800, 9185900), with the fraction
			// truncated toward zero.
			punti.add(new GeoPoint((int) (coord[1] * 1E6), (int) (coord[0] * 1E6)));
			minLat = Math.min(minLat, coord[1]);
			maxLat = Math.max(maxLat, coord[1]);
			minLon = Math.min(minLon, coord[0]);
			maxLon = Math.max(maxLon, coord[0]);
		}
		// An empty route leaves the map where it was, instead of centring on extremes that were
		// never replaced.
		if (!punti.isEmpty()) {
			// The centre is the midpoint of the bounding box. For example, latitudes 45.4628 and
			// 45.4642 give 45.4635, or 45463500 in microdegrees.
			mv.getController().animateTo(new GeoPoint((int) ((minLat + maxLat) / 2 * 1E6),
					(int) ((minLon + maxLon) / 2 * 1E6)));
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mv, boolean shadow) {
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setAntiAlias(true);
		Path path = new Path();
		Point p = new Point();
		for (int i = 0; i < punti.size(); i++) {
			// The projection is redone on every draw because pixel positions change whenever the
			// map is panned or zoomed.
			mv.getProjection().toPixels(punti.get(i), p);
			// The first point starts the path and every later point adds a segment to it.
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
