/*
 * A vertical A–Z index. The padded height is split into 26 equal cells. onDraw centres each letter
 * in its cell and highlights touchedIndex. onTouchEvent turns the finger's y into a cell and
 * reports the letter on down, whenever a move enters a new cell, and on up or cancel, then clears
 * the highlight.
 */
package com.dd.ddsmart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index bar at the side of a list: touching or sliding over it reports the letter under
 * the finger, together with the touch event.
 */
public class SlideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is highlighted.
     */
    private int touchedIndex = -1;
    private OnTouchLetterChangeListenner listener;

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(MotionEvent event, String letter);
    }

    public SlideBar(Context context) {
        super(context);
        init();
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        // In sp, so the letters follow the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, 520 px with no padding gives 20 px per letter.
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#2F80ED") : Color.parseColor("#666666"));
            float centerY = getPaddingTop() + cellHeight * i + cellHeight / 2f;
            // Ascent is negative and descent positive, so taking away half their sum moves the
            // baseline until the glyphs' middle sits on centerY.
            canvas.drawText(LETTERS[i], x, centerY - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // With 20 px cells, y = 250 gives cell 12, which is "M". If the padded height is zero or
        // less, cell 0 is used.
        int index = cellHeight > 0 ? (int) ((event.getY() - getPaddingTop()) / cellHeight) : 0;
        // A finger above the top or below the bottom clamps to "A" or "Z". For example, y = −30
        // gives −1, which becomes 0.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Moves within the same letter are not reported again.
                if (action == MotionEvent.ACTION_DOWN || index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) listener.onTouchLetterChange(event, LETTERS[index]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift or cancel also reports the letter under the last position; the event's
                // action tells the listener that the gesture ended.
                if (listener != null) listener.onTouchLetterChange(event, LETTERS[index]);
                touchedIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
