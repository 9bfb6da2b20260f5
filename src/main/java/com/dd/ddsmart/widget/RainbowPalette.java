/*
 * A round colour picker. onSizeChanged takes the centre and radius from the padded area and builds
 * the wheel's shader, which is a sweep of hues with a white radial fade laid over it. onDraw
 * paints the disc and, once touched, a ring at the thumb. onTouchEvent keeps the thumb on or
 * inside the rim and, on lift, turns the thumb's angle and distance into a colour through colorAt.
 * A radius of zero or less turns off drawing and touch alike.
 */
package com.dd.ddsmart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round colour palette: the angle around the centre gives the hue and the distance from the
 * centre the saturation (white in the middle). When the finger lifts, the colour under it is
 * reported to the listener given to getColor.
 */
public class RainbowPalette extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    private float centerX, centerY, radius;
    /**
     * A negative thumbX means no touch has placed the thumb yet, so onDraw leaves the ring out.
     */
    private float thumbX = -1, thumbY = -1;

    public RainbowPalette(Context context) {
        super(context);
        init();
    }

    public RainbowPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RainbowPalette(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.DKGRAY);
        // Two dp. This width also sets the thumb ring's radius (four widths) and the margin taken
        // off the wheel's radius.
        thumbPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
    }

    /**
     * Sets the listener that receives each colour picked.
     */
    public void getColor(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        centerY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        // Four stroke widths come off the radius so that a thumb ring centred on the rim still
        // fits the view. For example, 300×200 px with no padding and a 6 px stroke gives 100 − 24
        // = 76.
        radius = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f
                - thumbPaint.getStrokeWidth() * 4;
        // With no room for a wheel no shader is built, and onDraw and onTouchEvent stop early on
        // the same test.
        if (radius <= 0) return;
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // Stops fall at 0, 60, … 300, and 6 × 60 % 360 = 0, so the last stop repeats the first
            // and the sweep closes without a seam.
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        Shader sweep = new SweepGradient(centerX, centerY, hues, null);
        // Opaque white at the centre fades to fully transparent white at the radius, and CLAMP
        // keeps the rim colour beyond it.
        Shader white = new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        // With SRC_OVER the white fade, as source, lies over the hues, so saturation rises roughly
        // linearly with distance, as colorAt assumes.
        wheelPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) return;
        canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        if (thumbX >= 0) {
            canvas.drawCircle(thumbX, thumbY, thumbPaint.getStrokeWidth() * 4, thumbPaint);
        }
    }

    /**
     * The colour drawn at (x, y); points outside the circle count as on its rim.
     */
    private int colorAt(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        // With y growing downward, atan2 gives the clockwise angle from three o'clock in
        // −180..180, and it is moved into 0..360. A point straight below the centre gives 90.
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) hue += 360f;
        // Distance over radius, capped at 1. At 38 px on a radius of 76 this gives 0.5, and the
        // centre gives 0, which is white.
        float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (radius <= 0) return false;
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        float distance = (float) Math.hypot(dx, dy);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches outside the wheel are not for the palette.
                if (distance > radius) return false;
                // No break follows: ACTION_DOWN falls through so the first touch also places the
                // thumb. The parent is also told not to take over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A finger outside the rim is pulled back onto it along the same direction. At 152
                // px from the centre with radius 76, the scale is 0.5.
                float scale = distance > radius ? radius / distance : 1f;
                thumbX = centerX + dx * scale;
                thumbY = centerY + dy * scale;
                invalidate();
                // Only a lift reports a colour, and it comes from the clamped thumb, so a release
                // outside the wheel gives the rim colour.
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onColorChanged(colorAt(thumbX, thumbY));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the thumb where it was and reports nothing.
                return true;
        }
        return super.onTouchEvent(event);
    }
}
