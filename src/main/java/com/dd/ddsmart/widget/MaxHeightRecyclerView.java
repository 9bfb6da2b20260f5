/*
 * RecyclerView whose measured height is capped by a dimension read from the first attribute of the
 * MaxHeightRecyclerView styleable. Only the constructors given an AttributeSet read the cap. With
 * the one-argument constructor, a zero value, or MATCH_PARENT/WRAP_CONTENT (which
 * getLayoutDimension returns as negatives), the parent's height spec is used unchanged.
 */
package com.dd.ddsmart.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dd.ddsmart.R;

/**
 * recyclerview有最大高度限制
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // first attribute of the styleable: the maximum height
        mMaxHeight = typedArray.getLayoutDimension(0, mMaxHeight);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's spec entirely. With a 300px cap and a parent offering exactly
        // 500px, the list is measured AT_MOST 300px and wraps its items up to that height.
        heightMeasureSpec = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
