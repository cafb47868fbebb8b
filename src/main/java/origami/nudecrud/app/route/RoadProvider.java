/*
 * Builds the directions request URL and parses the KML reply into a Road with a pull parser.
 * getRoute walks the start tags and tracks two things: the currently open Placemark and the most
 * recent geometry tag. From these it sends each name, description, icon link and coordinate list
 * either to the Road or to the current Point.
 */
package origami.nudecrud.app.route;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Chiede il percorso al servizio di indicazioni e ne legge il KML.
 */
public class RoadProvider {

	/**
	 * Each end is written as latitude,longitude using Java's double formatting. For example, 45.0
	 * and 9.0 become 45.0,9.0.
	 */
	public static String getUrl(double fromLat, double fromLon, double toLat, double toLon) {
		return "http://maps.google.com/maps?f=d&saddr=" + fromLat + "," + fromLon
				+ "&daddr=" + toLat + "," + toLon + "&output=kml";
	}

	/**
	 * Nome e descrizione del documento vanno nella Road, ogni Placemark con un Point
	 * in mPoints, le coordinate del LineString in mRoute come {longitudine, latitudine}.
	 */
	public static Road getRoute(InputStream is) {
		Road road = new Road();
		List<Point> points = new ArrayList<Point>();
		Point point = null;
		// The geometry stays set across Placemarks until another Point or LineString tag appears.
		String geometria = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String tag = parser.getName();
				// The END_TAG test comes first and short-circuits, because getName is null for
				// text events. Closing a Placemark sends any later name or description back to the
				// Road.
				if (event == XmlPullParser.END_TAG && tag.equals("Placemark")) {
					point = null;
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if (tag.equals("Placemark")) {
					point = new Point();
				} else if (tag.equals("Point") || tag.equals("LineString")) {
					geometria = tag;
				} else if (tag.equals("name")) {
					if (point == null) road.mName = parser.nextText();
					else point.mName = parser.nextText();
				} else if (tag.equals("description")) {
					if (point == null) road.mDescription = parser.nextText();
					else point.mDescription = parser.nextText();
				} else if (tag.equals("href") && point != null) {
					point.mIconUrl = parser.nextText();
				} else if (tag.equals("coordinates")) {
					// Tuples are whitespace-separated lon,lat,alt groups, and only the first two
					// numbers are kept. For example, "9.18,45.46,0 9.19,45.47,0" gives
					// {{9.18,45.46},{9.19,45.47}}.
					String[] tuple = parser.nextText().trim().split("\\s+");
					double[][] coords = new double[tuple.length][];
					for (int i = 0; i < tuple.length; i++) {
						String[] c = tuple[i].split(",");
						coords[i] = new double[] { Double.parseDouble(c[0]), Double.parseDouble(c[1]) };
					}
					// A LineString replaces the whole route. A Point keeps only its first tuple
					// and is added to the list once its coordinates have been read.
					if (geometria.equals("LineString")) {
						road.mRoute = coords;
					} else if (point != null) {
						point.mLongitude = coords[0][0];
						point.mLatitude = coords[0][1];
						points.add(point);
					}
				}
			}
		} catch (XmlPullParserException e) {
			// Parse and read errors are only logged, and the Road built up to that point is still
			// returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// mPoints is always assigned; it is empty when no Point placemark was found.
		road.mPoints = points.toArray(new Point[0]);
		return road;
	}
}
