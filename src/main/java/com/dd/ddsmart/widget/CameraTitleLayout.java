/*
 * Title bar container that claims every touch reaching it, so taps on empty parts of the bar are
 * not passed on to its parent.
 */
package com.dd.ddsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CameraTitleLayout extends RelativeLayout {
    public CameraTitleLayout(Context context) {
        super(context);
    }

    public CameraTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
