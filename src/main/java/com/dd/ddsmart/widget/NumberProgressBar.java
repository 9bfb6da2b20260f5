/*
 * Draws a thin bar split into a done part and a grey rest, with the percentage text between them,
 * moving with the progress. The text's width and a gap on each side are taken off the track first,
 * so the label fits inside the view even at 100. setProgress clamps the value and asks for a
 * redraw, and onMeasure asks for the taller of the bar and one line of text.
 */
package com.dd.ddsmart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal progress bar (0 to 100) with the percentage written where the done part ends.
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The bar is 2 dp thick, with a 3 dp gap on each side of the text; both are turned into pixels
     * once, in the constructor.
     */
    private final float barHeight;
    private final float textGap;
    /**
     * Always kept between 0 and MAX by setProgress.
     */
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dp(2);
        textGap = dp(3);
        reachedPaint.setColor(Color.parseColor("#2F80ED"));
        unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setColor(Color.parseColor("#2F80ED"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0; invalidate
        // redraws with the new value.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The height is the taller of the bar and one text line, plus top and bottom padding;
        // resolveSize keeps it within an exact or at-most size from the parent.
        int wanted = (int) Math.ceil(Math.max(barHeight, fm.descent - fm.ascent))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // The track loses the text width and two gaps. For example, width 300 with no padding,
        // text 30 px wide and gaps of 3 give 264; at 50% the done part ends at 132, the text runs
        // from 135 to 165 and the grey part starts at 168.
        float usable = right - left - textWidth - 2 * textGap;
        float centerY = getHeight() / 2f;
        float reachedEnd = left + usable * progress / MAX;
        // At 0% the done part has no length, so no rectangle is drawn.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + textGap;
        // Shifting by half of descent plus ascent centres the text on the bar instead of sitting
        // it on the baseline.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textGap;
        // At 100% the grey part would start exactly at the right edge (3 + 264 + 30 + 3 = 300 in
        // the example above), so it is skipped.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
