/*
 * Item decoration for vertical lists. getItemOffsets reserves mHeight pixels below every item, and
 * onDraw paints a rect of that height in the divider color into that space, between the list's
 * left and right padding.
 */
package com.lantatro.demo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantatro.demo.R;

/**
 * A 1dp line under each row of a vertical list.
 */
public class DividerCommonLinearItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public DividerCommonLinearItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.doorbell_divider));
        // One dp truncated to whole pixels, with a minimum of 1: density 2.75 gives 2, and density
        // 0.75 gives 1.
        mHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Draws only the attached children, so the lines follow the visible rows as the list
        // scrolls.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + mHeight, mPaint);
        }
    }
}
