/*
 * Checks how the app reacts to C2DM intents delivered through PushService. A new registration id
 * must be saved, posted to StandInServer and announced by broadcast. Unregistration must clear the
 * id, and a missing account must only show a toast. A pushed message must become a notification
 * that opens SplashScreenOrigami.
 */
package origami.nudecrud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import origami.nudecrud.stubs.PushService;
import origami.nudecrud.stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest {

	private ApplicationController app;

	@Before
	public void setUp() throws Exception {
		// Devices are cleared before each test, so emptiness checks and lookups see only that
		// test's posts.
		StandInServer.start();
		StandInServer.devices.clear();
		app = (ApplicationController) RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns true when any broadcast sent so far carries NEW_REGID_INTENT, the signal that makes
	 * the splash repost the device state.
	 */
	private boolean announced() {
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (ApplicationController.NEW_REGID_INTENT.equals(sent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void registrationSavesIdPostsDeviceAndAnnouncesIt() throws Exception {
		// The userid and model set here must reach the posted device record unchanged.
		app.setuserid("1");
		app.setmodel("Pixel");
		PushService.deliver(app, "com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-42");

		// The id is stored in the default shared preferences under the key regId.
		assertEquals("reg-42", PreferenceManager.getDefaultSharedPreferences(app).getString("regId", null));
		Map<String, String> device = StandInServer.device("reg-42");
		assertEquals("www.pushserver.example", device.get("host"));
		assertEquals("justreceived", device.get("action"));
		assertEquals("1", device.get("userid"));
		assertEquals("Pixel", device.get("model"));
		assertTrue(announced());
	}

	@Test
	public void unregistrationClearsTheId() {
		// An id is set first so the test can see unregistration clear it. The broadcast is sent
		// even on this path.
		app.setRegId("reg-42");
		PushService.deliver(app, "com.google.android.c2dm.intent.REGISTRATION", "unregistered", "origami.nudecrud.app");

		assertNull(app.getRegId());
		assertEquals("Unregistered: origami.nudecrud.app", ShadowToast.getTextOfLatestToast());
		assertTrue(announced());
	}

	@Test
	public void missingAccountShowsToastAndSavesNothing() {
		// An error extra must stop the flow before anything is stored or posted.
		PushService.deliver(app, "com.google.android.c2dm.intent.REGISTRATION", "error", "ACCOUNT_MISSING");

		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Attivare un account google"));
		assertNull(app.getRegId());
		assertTrue(StandInServer.devices.isEmpty());
	}

	@Test
	public void messageShowsNotificationThatOpensTheSplash() {
		PushService.send(app, "Saldi in negozio");

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notif = shadowOf(nm).getAllNotifications().get(0);
		// The ticker puts the app name in front of the message, while the content title and text
		// keep the two apart.
		assertEquals("Nudecrud: Saldi in negozio", notif.tickerText.toString());
		assertEquals(R.drawable.notify, notif.icon);
		assertEquals("Nudecrud", shadowOf(notif).getContentTitle().toString());
		assertEquals("Saldi in negozio", shadowOf(notif).getContentText().toString());
		// The pending intent's saved intent names the activity the notification launches.
		Intent open = shadowOf(notif.contentIntent).getSavedIntent();
		assertEquals(SplashScreenOrigami.class.getName(), open.getComponent().getClassName());
	}
}
