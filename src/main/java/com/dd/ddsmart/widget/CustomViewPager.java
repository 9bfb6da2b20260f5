package com.dd.ddsmart.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same swipe-switchable pager as MyViewPager, under the name the screens use.
 */
public class CustomViewPager extends MyViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        setIsCanScroll(isCanScroll);
    }
}
