/*
 * Stand-in for Google's push service (C2DM), which can't be had here: it answers the app's
 * REGISTER request and delivers messages by sending the intents that the service sends,
 * to the receiver that the app's manifest declares.
 */
package origami.nudecrud.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.UUID;

import org.robolectric.shadows.ShadowLooper;

public class PushService {

	/** Answers the app's pending REGISTER request with a new registration id, or returns null. */
	public static String register(Application app) {
		Intent request = shadowOf(app).getNextStartedService();
		if (request == null || !"com.google.android.c2dm.intent.REGISTER".equals(request.getAction())) {
			return null;
		}
		// The sender and app extras of the request are never read, and registration never fails,
		// whereas C2DM can answer with an error extra.
		String id = UUID.randomUUID().toString();
		deliver(app, "com.google.android.c2dm.intent.REGISTRATION", "registration_id", id);
		return id;
	}

	public static void send(Application app, String message) {
		deliver(app, "com.google.android.c2dm.intent.RECEIVE", "message", message);
	}

	public static void deliver(Application app, String action, String extra, String value) {
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(extra, value));
		ShadowLooper.idleMainLooper();
	}
}
