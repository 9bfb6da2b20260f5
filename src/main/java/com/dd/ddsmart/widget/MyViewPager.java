/*
 * ViewPager whose swiping is switched by setIsCanScroll() and which never intercepts touches from
 * its children. When scrolling is off, onTouchEvent consumes every event without paging. When it
 * is on, move events with the finger going right are consumed before reaching ViewPager, so only
 * leftward movement drives paging. While page index 1 is current, each dispatched event turns
 * scrolling off again and asks parents not to intercept.
 */
package com.dd.ddsmart.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

    private float startX;
    private float moveX;

    private boolean isCanScroll=false;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentItem()==1){
            isCanScroll=false;
            this.requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isCanScroll){
            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    startX=ev.getX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // moveX is the change since the previous event, because startX moves forward
                    // on each move.
                    moveX=ev.getX()-startX;
                    startX=ev.getX();

                    if (moveX>0)
                    return true;
                    break;
            }

            return super.onTouchEvent(ev);
        }else {
            return true;
        }
    }

    public void setIsCanScroll(boolean isCan){
        isCanScroll=isCan;
    }
}
