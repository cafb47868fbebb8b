/*
 * Checks ShopMap and MapRouteActivity in three areas. First, centring and the marker for the
 * chosen shop. Second, the dialog offered when no location provider is enabled. Third, a route
 * from a simulated network fix to the shop that is fetched, described and drawn. Providers and
 * fixes are driven through the shadow LocationManager. Route text is awaited by polling, because
 * it arrives after the activity is set up.
 */
package origami.nudecrud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import origami.nudecrud.stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShopMapTest {

	private LocationManager locationManager;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		locationManager = (LocationManager) MainTest.app().getSystemService(Context.LOCATION_SERVICE);
		// With GPS off and network on, a provider is available, so no settings dialog appears
		// unless a test also turns network off.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	@Test
	public void mapTabCentresOnTheShopAndTheMarkerShowsIt() throws Exception {
		ShopMap map = MainTest.tab(MainTest.main(MainTest.SHOPS), "tid3");
		assertEquals("Origami Milano", ((TextView) map.findViewById(R.id.title)).getText().toString());
		assertEquals("Via Torino 12", ((TextView) map.findViewById(R.id.address)).getText().toString());
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		// The centre is the first shop's coordinates in microdegrees: 45.4628 gives 45462800 and
		// 9.1859 gives 9185900.
		assertEquals(45462800, mapView.getMapCenter().getLatitudeE6());
		assertEquals(9185900, mapView.getMapCenter().getLongitudeE6());
		assertEquals(17, mapView.getZoomLevel());
		assertTrue(mapView.getOverlays().get(0) instanceof CustomItemizedOverlay);

		// The tap lands 10 pixels above the centre because the marker is anchored at its bottom
		// centre and drawn above the point.
		int x = mapView.getWidth() / 2, y = mapView.getHeight() / 2 - 10;
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Origami Milano", shadowOf(shown).getTitle().toString());
		assertEquals("Via Torino 12", shadowOf(shown).getMessage().toString());
	}

	@Test
	public void locationOffOffersTheSettingsAndRouteWaitsForIt() throws Exception {
		// Turning network off as well leaves no provider enabled, so opening the tab shows the GPS
		// dialog.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ShopMap map = MainTest.tab(MainTest.main(MainTest.SHOPS), "tid3");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.getString(R.string.LBLTXT_GPS), shadowOf(alert).getMessage().toString());
		// The positive button opens the location settings screen once the main looper runs the
		// click.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());

		ShadowAlertDialog.reset();
		// handleRoute checks the providers again and asks again while none of them is enabled.
		map.handleRoute(null);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.getString(R.string.LBLTXT_GPS), shadowOf(again).getMessage().toString());
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(again.isShowing());

		// Once GPS is on, the same call starts MapRouteActivity for a result instead of asking.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		map.handleRoute(null);
		assertEquals(MapRouteActivity.class.getName(),
				shadowOf(map).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void shopWithoutCoordinatesOpensTheMapTabWithoutAMarker() throws Exception {
		// A shop without lat and lon gets no marker overlay at all.
		ShopMap map = MainTest.tab(MainTest.main("[{name:'Origami Torino',address:'Via Roma 5'}]"), "tid3");
		assertTrue(((MapView) map.findViewById(R.id.mapView)).getOverlays().isEmpty());
	}

	/**
	 * Simulates a fresh network fix a short way from the first shop, stamped with the current wall
	 * clock and elapsed-realtime clock.
	 */
	private void moveNearTheShop() {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(45.4642);
		here.setLongitude(9.1900);
		here.setTime(System.currentTimeMillis());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(here);
	}

	private static String routeText(MapRouteActivity route) throws InterruptedException {
		TextView description = (TextView) route.findViewById(R.id.description);
		// Polls up to 200 times with 20 ms sleeps, about 4 seconds in all, until the description
		// has text. Each pass idles the main looper so that posted results are applied.
		for (int i = 0; i < 200 && description.getText().length() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return description.getText().toString();
	}

	@Test
	public void routeWaitsForAPositionAndLeavingStopsTheUpdates() throws Exception {
		MainTest.main(MainTest.SHOPS);
		// The route screen is set up before any fix exists, so it has to wait for the location
		// update.
		ActivityController<MapRouteActivity> route = Robolectric.buildActivity(MapRouteActivity.class).setup();
		moveNearTheShop();
		// A route this short reports a distance below 1 km with one decimal.
		assertTrue(routeText(route.get()).matches("Percorso - Distanza 0\\.\\d km"));

		route.pause().stop().destroy();
		// Destroying the activity must unregister every location listener.
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void routeFromTheLastPositionIsFetchedAndDrawn() throws Exception {
		// Here the fix exists before setup, so the route starts from the last known position.
		moveNearTheShop();
		MainTest.main(MainTest.SHOPS);
		MapRouteActivity route = Robolectric.buildActivity(MapRouteActivity.class).setup().get();

		assertTrue(routeText(route).matches("Percorso - Distanza 0\\.\\d km"));
		TextView description = (TextView) route.findViewById(R.id.description);
		MapView mapView = (MapView) route.findViewById(R.id.mapView);
		assertTrue(mapView.getOverlays().get(0) instanceof MapOverlay);
		GeoPoint centre = mapView.getMapCenter();
		// The expected centre is the midpoint of fix and shop. (45462800 + 45464200) / 2 =
		// 45463500 and (9185900 + 9190000) / 2 = 9187950, with a tolerance of 1 for int
		// truncation.
		assertEquals((45462800 + 45464200) / 2, centre.getLatitudeE6(), 1);
		assertEquals((9185900 + 9190000) / 2, centre.getLongitudeE6(), 1);

		ViewGroup page = (ViewGroup) description.getParent();
		// Clicking the first child of the description's parent must finish the activity.
		page.getChildAt(0).performClick();
		assertTrue(route.isFinishing());
	}
}
