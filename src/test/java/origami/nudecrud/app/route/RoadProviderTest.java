/*
 * Checks that RoadProvider.getRoute turns a KML document into a Road with the document's name and
 * description, one point for each Placemark holding a Point, and a route taken from the
 * LineString's coordinates.
 */
package origami.nudecrud.app.route;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoadProviderTest {

	@Test
	public void kmlGivesNamePlacemarksAndRoute() {
		// Each coordinate is longitude,latitude,altitude, and the route's triples are separated by
		// a space and by a newline, so both separators are exercised.
		String kml = "<kml><Document><name>Via Roma</name><description>3.2 km</description>"
				+ "<Placemark><name>Start</name><description>Go north</description>"
				+ "<Style><IconStyle><Icon><href>http://icons.example/a.png</href></Icon></IconStyle></Style>"
				+ "<Point><coordinates>9.19,45.46,0</coordinates></Point></Placemark>"
				+ "<Placemark><name>End</name><Point><coordinates>9.20,45.47,0</coordinates></Point></Placemark>"
				+ "<Placemark><name>Route</name><GeometryCollection><LineString><coordinates>"
				+ "9.19,45.46,0 9.195,45.465,0\n9.20,45.47,0</coordinates></LineString></GeometryCollection></Placemark>"
				+ "</Document></kml>";
		Road road = RoadProvider.getRoute(new ByteArrayInputStream(kml.getBytes(StandardCharsets.UTF_8)));

		assertEquals("Via Roma", road.mName);
		assertEquals("3.2 km", road.mDescription);
		// Only the two Placemarks with a Point count as points; the Route Placemark feeds mRoute
		// instead.
		assertEquals(2, road.mPoints.length);
		assertEquals("Go north", road.mPoints[0].mDescription);
		assertEquals("http://icons.example/a.png", road.mPoints[0].mIconUrl);
		assertEquals(45.46, road.mPoints[0].mLatitude, 1e-9);
		assertEquals("End", road.mPoints[1].mName);
		assertEquals(9.20, road.mPoints[1].mLongitude, 1e-9);
		assertEquals(3, road.mRoute.length);
		// A route entry keeps longitude first, so the triple 9.195,45.465,0 gives [9.195, 45.465].
		assertEquals(9.195, road.mRoute[1][0], 1e-9);
		assertEquals(45.465, road.mRoute[1][1], 1e-9);
	}
}
