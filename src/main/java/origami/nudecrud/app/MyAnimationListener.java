/*
 * Commits a view animation's vertical shift by adding offset to the view's translationY when the
 * animation ends. A view Animation moves only the drawing, so without this the view would jump
 * back to where it started.
 */
package origami.nudecrud.app;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

/**
 * A fine animazione lascia la vista dove l'animazione l'ha portata,
 * spostata di offset.
 */
public class MyAnimationListener implements Animation.AnimationListener {

	private final View view;
	private final int offset;

	public MyAnimationListener(View view, int offset, Context context) {
		this.view = view;
		this.offset = offset;
	}

	public void onAnimationEnd(Animation animation) {
		// Offsets accumulate across animations: -120 followed by +80 leaves translationY at -40.
		view.setTranslationY(view.getTranslationY() + offset);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
