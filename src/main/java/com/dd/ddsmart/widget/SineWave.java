/*
 * An animated two-line waveform. startAni posts the frame runnable, which moves the phase on,
 * redraws and posts itself again every FRAME_MS while running is true. onDraw samples both curves
 * across the width at the current phase. stopAni clears the flag, drops the pending frame and
 * redraws at phase 0, so a stopped view still shows a still wave. Detaching calls stopAni so that
 * no frames stay queued.
 */
package com.dd.ddsmart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A moving sine wave shown while the user speaks; startAni sets it rolling and stopAni halts it.
 */
public class SineWave extends View {

    /**
     * 1000 / 16 gives about 62 frames a second.
     */
    private static final long FRAME_MS = 16;
    /**
     * In radians per frame: about 0.15 × 62.5 ≈ 9.4 rad a second.
     */
    private static final float PHASE_STEP = 0.15f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            phase += PHASE_STEP;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public SineWave(Context context) {
        super(context);
        init();
    }

    public SineWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SineWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#2F80ED"));
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
    }

    public void startAni() {
        // Without this guard a second call would start a second chain of frames, and the phase
        // would move twice as fast.
        if (running) return;
        running = true;
        post(frame);
    }

    public void stopAni() {
        running = false;
        removeCallbacks(frame);
        // Resetting means each start begins from the same shape.
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAni();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Before layout there is nothing to draw, and the check also keeps x / w from dividing by
        // zero.
        if (w == 0 || h == 0) return;
        float mid = h / 2f;
        // Two waves, the second fainter and half as high, both fading out towards the ends.
        for (int wave = 0; wave < 2; wave++) {
            // Taking off the stroke width keeps the line inside the view. With h = 100 and a 6 px
            // stroke, the waves reach 44 and 22 px.
            float amplitude = (h / 2f - paint.getStrokeWidth()) * (wave == 0 ? 1f : 0.5f);
            paint.setAlpha(wave == 0 ? 255 : 120);
            path.reset();
            // A point every 2 px; the <= also takes in the right edge.
            for (int x = 0; x <= w; x += 2) {
                float t = x / (float) w;
                // sin(πt) is 0 at both ends and 1 in the middle, which pins the ends of each curve
                // to the midline.
                float envelope = (float) Math.sin(Math.PI * t);
                float y = mid + amplitude * envelope
                        * (float) Math.sin(2 * Math.PI * 2 * t - phase * (wave == 0 ? 1 : 1.5f));
                if (x == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            canvas.drawPath(path, paint);
        }
    }
}
