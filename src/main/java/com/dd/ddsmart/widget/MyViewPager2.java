package com.dd.ddsmart.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A MyViewPager left with swiping off: its pages hold touch controls (colour palette, sliders),
 * so pages change only through the tabs.
 */
public class MyViewPager2 extends MyViewPager {

    public MyViewPager2(Context context) {
        super(context);
    }

    public MyViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
