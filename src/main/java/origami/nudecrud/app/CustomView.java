/*
 * A LinearLayout with the constructor that layout inflation calls, so it can be declared in XML.
 * The splash's sliding sheets, MioLayout and MioLayoutHighRes, subclass it.
 */
package origami.nudecrud.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Il contenuto scorrevole della splash (MioLayout, MioLayoutHighRes).
 */
public class CustomView extends LinearLayout {

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
