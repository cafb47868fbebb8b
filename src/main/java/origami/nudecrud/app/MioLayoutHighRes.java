/*
 * The high-resolution twin of MioLayout, inflating slide_content_highres into itself after its XML
 * children finish. It gives the same set of Y-axis slides, each running from 0 to offset pixels
 * and passed, with the inflated view and offset, to MyAnimationListener; only durations and log
 * lines differ. toTop is stored for callers and not read inside this class.
 */
package origami.nudecrud.app;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class MioLayoutHighRes extends CustomView {

	Context mContext;
	private View view;
	private TextView textOne, textTwo;
	private boolean toTop = false;

	public MioLayoutHighRes(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root and attachment on by default, the returned view is this container
        // itself.
        view = vi.inflate(R.layout.slide_content_highres, this);
        
    }

    public void animateClose(int offset) {
        // An offset of 150 moves the content 150 pixels down over 300 ms; a negative value moves
        // it up.
        Animation animate = new TranslateAnimation(0, 0, 0, offset);
        animate.setDuration(300);
        animate.setFillEnabled(true);
        // The listener receives the same offset the animation used, so its end handling matches
        // the distance moved.
        MyAnimationListener listener = new MyAnimationListener(view, offset, getContext());
        animate.setAnimationListener(listener);
        startAnimation(animate);
    }

    public void animateOpen(int offset) {
        Animation animate = new TranslateAnimation(0, 0, 0, offset);
        animate.setDuration(300);
        animate.setFillEnabled(true);
        MyAnimationListener listener = new MyAnimationListener(view, offset, getContext());
        animate.setAnimationListener(listener);
        startAnimation(animate);
    }
    
    /**
     * Shorter, 200 ms version of the same vertical slide.
     */
    public void abbassa(int offset) {
    	Log.e("TOP","abbassa valore:"+Integer.toString(offset));
        Animation animate = new TranslateAnimation(0, 0, 0, offset);
        animate.setDuration(200);
        animate.setFillEnabled(true);
        MyAnimationListener listener = new MyAnimationListener(view, offset, getContext());
        animate.setAnimationListener(listener);
        startAnimation(animate);
    }
    
    public void move(int offset) {
    	Log.e("ABBASSOMOVE","OO");
        Animation animate = new TranslateAnimation(0, 0, 0, offset);
        animate.setDuration(300);
        animate.setFillEnabled(true);
        MyAnimationListener listener = new MyAnimationListener(view, offset, getContext());
        animate.setAnimationListener(listener);
        startAnimation(animate);
    }
    
    public boolean isToTop() {
		return toTop;
	}
	public void setToTop(boolean toTop) {
		this.toTop = toTop;
	}
}
