/*
 * A SwipeRefreshLayout that keeps its own reference to the refresh listener, so autoRefresh can
 * show the spinner and call onRefresh directly, with no pull gesture.
 */
package com.torbevan.velredor.velredor;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局，autoRefresh 不经手势直接进入刷新并通知监听器
 */
public class AutoSwipeRefreshLayout extends SwipeRefreshLayout {
    private OnRefreshListener listener;

    public AutoSwipeRefreshLayout(Context context) {
        super(context);
    }

    public AutoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        // The listener is stored before it is passed on, so autoRefresh calls the same one. A null
        // listener makes autoRefresh only show the spinner.
        this.listener = listener;
        super.setOnRefreshListener(listener);
    }

    public void autoRefresh() {
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
