// Replacement for the pull-to-refresh library (not served): asks for more when the end is reached.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** No refreshing. */
        DISABLED,
        /** More is loaded when the end of the list is reached. */
        PULL_FROM_END
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_END;
    private boolean mRefreshing;
    private OnRefreshListener2<T> mListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** The load the listener was asked for has ended; the next end reached asks again. */
    public void onRefreshComplete() {
        mRefreshing = false;
    }

    /** Called by the subclass when its last item comes into view. */
    protected void onEndReached() {
        if (mMode == Mode.PULL_FROM_END && !mRefreshing && mListener != null) {
            mRefreshing = true;
            mListener.onPullUpToRefresh(this);
        }
    }
}
