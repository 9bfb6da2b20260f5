package com.dd.ddsmart.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row that slides left to uncover a menu. The first child is the row's content and fills
 * the row; the children after it are the menu buttons (e.g. a delete button), laid out in order
 * to the right of the content. Rows are dragged by {@link OnSwipeItemTouchListener}, added to
 * the RecyclerView whose item layouts have a SwipeItemLayout as their root.
 */
public class SwipeItemLayout extends ViewGroup {

    private static final int SETTLE_DURATION = 250;

    private ValueAnimator settleAnimator;
    private boolean open;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            int menuWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    0, menu.getLayoutParams().width);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int childWidth = i == 0 ? width : child.getMeasuredWidth();
            child.layout(x, 0, x + childWidth, height);
            x += childWidth;
        }
        // A row laid out again (e.g. rebound to other data) keeps within its new menu width.
        if (getScrollX() > getMenuWidth()) scrollTo(getMenuWidth(), 0);
    }

    private int getMenuWidth() {
        int menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) menuWidth += menu.getMeasuredWidth();
        }
        return menuWidth;
    }

    private boolean isOpen() {
        return open;
    }

    private void open() {
        smoothTo(getMenuWidth());
        open = true;
    }

    private void close() {
        smoothTo(0);
        open = false;
    }

    /**
     * Shuts the menu at once, without sliding.
     */
    private void closeNow() {
        stopSettling();
        scrollTo(0, 0);
        open = false;
    }

    private void smoothTo(int x) {
        stopSettling();
        settleAnimator = ValueAnimator.ofInt(getScrollX(), x).setDuration(SETTLE_DURATION);
        settleAnimator.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
        settleAnimator.start();
    }

    private void stopSettling() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    /**
     * Moves the content by dx pixels (negative to the left), keeping the menu within its bounds.
     */
    private void dragBy(float dx) {
        stopSettling();
        int x = (int) (getScrollX() - dx);
        scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    /**
     * Ends a drag: opens when more than half the menu shows, otherwise closes.
     */
    private void settle() {
        if (getScrollX() > getMenuWidth() / 2) open();
        else close();
    }

    /**
     * Whether x (in the row's coordinates) falls on the visible part of the content.
     */
    private boolean isOnContent(float x) {
        return x < getWidth() - getScrollX();
    }

    /**
     * Drags the SwipeItemLayout rows of a RecyclerView sideways. Only one row is open at a time: a
     * touch anywhere else closes the open row and is used up by that. A tap on a menu button
     * reaches the button, and the row then closes.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        private SwipeItemLayout touched;
        private SwipeItemLayout opened;
        private float downX, downY, lastX;
        private boolean dragging;
        private boolean ignoring;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = lastX = x;
                    downY = y;
                    dragging = false;
                    ignoring = false;
                    View child = rv.findChildViewUnder(x, y);
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (opened != null && (opened != touched || !opened.isOpen()
                            || opened.isOnContent(x - opened.getLeft()))) {
                        // Another row, or the content of the open row: close it and use up
                        // the gesture.
                        if (opened.isOpen()) {
                            opened.close();
                            opened = null;
                            ignoring = true;
                            return true;
                        }
                        opened = null;
                    }
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (touched == null || dragging) return dragging;
                    float dx = x - downX;
                    float dy = y - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        lastX = x;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                    // A tap on the open row's menu: the button gets it, then the row closes.
                    if (touched != null && touched == opened && touched.isOpen()) {
                        final SwipeItemLayout row = touched;
                        row.post(row::closeNow);
                        opened = null;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            int action = e.getActionMasked();
            if (ignoring) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) ignoring = false;
                return;
            }
            if (!dragging || touched == null) return;
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    touched.dragBy(e.getX() - lastX);
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touched.settle();
                    opened = touched.isOpen() ? touched : null;
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
