package com.dd.ddsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that keeps its own swipes: while a finger is on it, its parents may not take the
 * gesture over. It is the light screens' MyViewPager2 too: their shared layout (activity_ballbulb)
 * holds one pager that BallbulbActivity reads as MyViewPager2 and the down-light and light-strip
 * screens as ChildViewPager.
 */
public class ChildViewPager extends MyViewPager2 {

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
