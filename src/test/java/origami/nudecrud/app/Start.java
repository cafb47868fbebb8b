/*
 * Runs the whole app under Robolectric from its launcher activity and prints the visible text of
 * each screen it reaches. run starts the local server, opens the launch activity, answers the
 * app's pending push registration, then idles the main looper for three seconds so that posted
 * work runs before it reads the activity the splash started. open builds each screen, runs its
 * posted tasks and prints a header followed by a depth-first walk of the window's views from
 * print. The main screen's tabs are opened one by one from their content intents, in tag order.
 */
package origami.nudecrud.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import origami.nudecrud.stubs.PushService;
import origami.nudecrud.stubs.StandInServer;

/**
 * The start, not a test: runs the app under Robolectric, its host, as Android would
 * (mvn -q test -Dtest=Start), and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// This reads the service request started while the splash was set up, so it must come
		// after open; register returns null when no REGISTER request is waiting.
		PushService.register(app);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		Activity main = open(shadowOf(splash).getNextStartedActivity());
		// This holds whatever main started during setup, possibly nothing, and it is opened before
		// the tabs.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		if (chooser != null) {
			open(chooser);
		}
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		// These tags must match the ones main gives its TabHost, or getSpecByTag finds no spec.
		for (String tag : new String[] { "tid1", "tid2", "tid3", "tid4" }) {
			open(shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent());
		}
	}

	private static Activity open(Intent intent) throws Exception {
		// getComponent is null for an intent without an explicit component, so only explicit
		// intents can be opened here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, so the views exist before they
		// are printed.
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("== " + type.getSimpleName());
		print(screen.getWindow().getDecorView());
		return screen;
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof MapView) {
			MapView map = (MapView) view;
			// The E6 values are divided by 1E6 to give degrees, so latitude 45460000 prints as
			// 45.46.
			System.out.println("   [map at " + map.getMapCenter().getLatitudeE6() / 1E6 + ", "
					+ map.getMapCenter().getLongitudeE6() / 1E6 + ", zoom " + map.getZoomLevel()
					+ ", " + map.getOverlays().size() + " overlay]");
		}
		// Children are visited depth first in index order; for a leaf view the instanceof test
		// ends the loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
