/*
 * Draws its picture centre-cropped and clipped to the largest circle that fits inside the padding.
 * The circle path is rebuilt each time the size changes and applied around the ordinary image
 * drawing.
 */
package com.dd.ddsmart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that shows its picture (e.g. a user's head image) centre-cropped and cut to a
 * circle.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Reused for each draw; it is rebuilt only in onSizeChanged, so it always matches the current
     * size.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        // Centre-crop fills the whole content box, so the circle has no empty corners; each
        // constructor sets it.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle sits in the area inside the padding, not the whole view.
        float contentW = w - getPaddingLeft() - getPaddingRight();
        float contentH = h - getPaddingTop() - getPaddingBottom();
        clipPath.reset();
        // The radius is half the shorter side. For example, a 120 by 100 view with padding 10
        // gives a content area of 100 by 80, centre (60, 50) and radius 40.
        clipPath.addCircle(getPaddingLeft() + contentW / 2f, getPaddingTop() + contentH / 2f,
                Math.min(contentW, contentH) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the clip to the picture, so nothing drawn after onDraw is
        // clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
