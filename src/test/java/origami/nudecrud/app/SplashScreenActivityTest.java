/*
 * Checks the splash screen in three ways. Its SlidingDrawer must open and close, and touches on
 * its layouts must be logged. The sliding sheet must end each animated move at its accumulated
 * offset: MioLayout on default screens, MioLayoutHighRes under the xhdpi qualifier.
 */
package origami.nudecrud.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	/**
	 * Returns true when a DEBUG entry under the tag Debug starts with the given text, so messages
	 * are matched by prefix only.
	 */
	private static boolean logged(String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Debug")) {
			if (item.type == Log.DEBUG && item.msg.startsWith(start)) {
				return true;
			}
		}
		return false;
	}

	private static void touch(View view) {
		// A single ACTION_DOWN at (5, 5) is enough to reach the view's touch handling.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	private static CustomView content() {
		SplashScreenActivity page = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		return (CustomView) page.findViewById(R.id.content);
	}

	/** Each move leaves the sheet where its animation ended. */
	private static void slides(CustomView sheet, Runnable move, float expected) {
		move.run();
		// Advancing the looper by 500 ms lets the animation finish, so its end listener commits
		// the offset before the check.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(expected, sheet.getTranslationY(), 0.01f);
	}

	@Test
	public void drawerOpensAndClosesAndTouchesAreLogged() {
		SplashScreenActivity page = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		SlidingDrawer drawer = (SlidingDrawer) page.findViewById(R.id.drawer);
		drawer.open();
		assertTrue(drawer.isOpened());
		assertTrue(logged("Drawer Opened"));
		drawer.close();
		assertTrue(logged("Drawer Closed"));

		touch(page.findViewById(R.id.linear));
		assertTrue(logged("Toucing LinearLayout"));
		touch(page.findViewById(R.id.content));
		assertTrue(logged("Toucing SlidingWindw"));
	}

	@Test
	public void sheetMovesByEachOffset() {
		final MioLayout sheet = (MioLayout) content();
		assertEquals("Nudecrud", ((TextView) sheet.getChildAt(0)).getText().toString());
		// Offsets add up: -120, then +80 gives -40, +30 gives -10, and +10 gives 0.
		slides(sheet, () -> sheet.animateOpen(-120), -120);
		slides(sheet, () -> sheet.animateClose(80), -40);
		slides(sheet, () -> sheet.abbassa(30), -10);
		slides(sheet, () -> sheet.move(10), 0);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void highResolutionSheetMovesToo() {
		final MioLayoutHighRes sheet = (MioLayoutHighRes) content();
		// The xhdpi qualifier makes the layout inflate MioLayoutHighRes. -200 followed by +50 ends
		// at -150.
		slides(sheet, () -> sheet.animateOpen(-200), -200);
		slides(sheet, () -> sheet.abbassa(50), -150);
	}
}
