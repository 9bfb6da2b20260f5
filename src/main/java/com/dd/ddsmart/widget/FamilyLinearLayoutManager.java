/*
 * Linear layout manager that limits a RecyclerView's measured height to maxHeight with an AT_MOST
 * spec, so the list can be shorter than the limit but never taller. The width spec is passed
 * through unchanged.
 */
package com.dd.ddsmart.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public class FamilyLinearLayoutManager extends LinearLayoutManager {

    private int maxHeight;
    /**
     * Leaves maxHeight at 0, which makes the height spec AT_MOST 0.
     */
    public FamilyLinearLayoutManager(Context context) {
        super(context);
    }

    public FamilyLinearLayoutManager(Context context,int maxHeight) {
        super(context);
        this.maxHeight=maxHeight;
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
        // Height is capped at maxHeight regardless of the content
        super.setMeasuredDimension(childrenBounds, wSpec, View
                .MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec
                .AT_MOST));
    }
}
