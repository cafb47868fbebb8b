/*
 * Checks how SplashScreenOrigami starts. When online, it stores device build fields in the
 * application and requests C2DM registration. It also posts the device state to StandInServer on
 * resume and opens Main with the downloaded shops after three seconds. When offline, it only shows
 * a toast.
 */
package origami.nudecrud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import origami.nudecrud.stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenOrigamiTest {

	private ApplicationController app;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		StandInServer.devices.clear();
		app = (ApplicationController) RuntimeEnvironment.getApplication();
	}

	@Test
	public void onlineStartRegistersLoadsShopsAndOpensMainAfterThreeSeconds() throws Exception {
		ActivityController<SplashScreenOrigami> splash = Robolectric.buildActivity(SplashScreenOrigami.class).setup();

		// Build fields are copied into the application as the splash starts.
		assertEquals(Build.MODEL, app.getmodel());
		assertEquals(Build.VERSION.RELEASE, app.getversion());
		assertEquals(Build.BOARD, app.getboard());
		assertEquals(Build.BRAND, app.getbrand());
		// Registration is requested as a started service, whose sender extra comes from the
		// app_email string.
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(app.getString(R.string.app_email), register.getStringExtra("sender"));

		// Main must not be open at 2900 ms but must be open by 3000 ms.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent main = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// The downloaded shop JSON is passed whole to Main in the shopstream extra.
		JSONArray shops = new JSONArray(main.getStringExtra("shopstream"));
		assertEquals(2, shops.length());
		assertEquals("Origami Roma", shops.getJSONObject(1).getString("name"));
		assertTrue(splash.get().isFinishing());
		// Before any registration id exists, the device is posted under the id -1.
		assertEquals("onresume", StandInServer.device("-1").get("action"));
	}

	@Test
	public void resumeAndNewRegistrationIdPostTheDeviceState() throws Exception {
		Robolectric.buildActivity(SplashScreenOrigami.class).setup();

		assertEquals("onresume", StandInServer.device("-1").get("action"));
		assertEquals("1", StandInServer.device("-1").get("userid"));
		assertEquals("www.appmaker.example", StandInServer.device("-1").get("host"));

		app.setRegId("reg-7");
		// The broadcast needs the app's send permission. After it, the device is posted again
		// under the new id.
		app.sendBroadcast(new Intent(ApplicationController.NEW_REGID_INTENT), ApplicationController.INTENT_SEND_PERMISSION);
		ShadowLooper.idleMainLooper();
		assertEquals("onresume", StandInServer.device("reg-7").get("action"));
	}

	@Test
	public void offlineStartShowsToastAndOpensNothing() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes AppStatus.isOnline return false.
		shadowOf(cm).setActiveNetworkInfo(null);

		ActivityController<SplashScreenOrigami> splash = Robolectric.buildActivity(SplashScreenOrigami.class).setup();
		// Five seconds is well past the three-second delay, so the absence of any started activity
		// shows that Main is not opened at all.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

		assertEquals(app.getString(R.string.LBLTXT_NOCONNECTION), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(StandInServer.devices.isEmpty());
	}
}
