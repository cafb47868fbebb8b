/*
 * Sets up the splash layout and only logs touch and drawer events; nothing here navigates
 * elsewhere.
 */
package origami.nudecrud.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

public class SplashScreenActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.splashpage);
			LinearLayout lin = (LinearLayout) findViewById(R.id.linear);
			// Returning true consumes each touch, so neither the view's own touch handling nor its
			// parents' runs afterwards.
			lin.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Log.d("Debug",
							"Toucing LinearLayout: " + event.getX() + "\t"
									+ event.getY());
					return true;
				}
			});

			final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.drawer);
			slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
				public void onDrawerOpened() {
					Log.d("Debug", "Drawer Opened");
				}
			});
			slidingDrawer
					.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
						public void onDrawerClosed() {
							Log.d("Debug", "Drawer Closed");
						}
					});

			CustomView customView = (CustomView) findViewById(R.id.content);
			// Same as the layout listener: touches on the content are logged with their
			// coordinates and consumed.
			customView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Log.d("Debug",
							"Toucing SlidingWindw: " + event.getX() + "\t"
									+ event.getY());
					return true;
				}
			});

		} catch (Exception e) {
			// Any failure while finding or casting the views is logged, and the activity stays
			// open with the listeners attached up to that point.
			Log.e("Error", "Error in TestActivity", e);
		}

	}

}
