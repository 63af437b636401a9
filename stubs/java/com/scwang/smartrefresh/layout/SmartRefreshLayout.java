// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout
// around the app's list. Pulling down while the list is at its top starts a refresh, pulling up
// while it is at its end starts loading more (unless switched off or no more data was reported);
// autoRefresh() starts a refresh at once. Starting one calls the app's listener; the app ends it
// with finishRefresh / finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final int touchSlop;
    private float downY;
    private boolean pulled;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RefreshState getState() {
        return state;
    }

    // ---- listeners ----

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    // ---- switches ----

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    // ---- starting ----

    /** Starts a refresh now; a new refresh also forgets an earlier "no more data". */
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) return false;
        state = RefreshState.Refreshing;
        noMoreData = false;
        // The listener runs at once in this stub, inside this call or the touch event, whereas the
        // library first animates the header open and calls it afterwards.
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    private void startLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData) return;
        state = RefreshState.Loading;
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    // ---- finishing ----

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /**
     * The success flag is ignored in this stub, and the state resets at once, whereas the library
     * shows success or failure in the header and ends after a short animation.
     */
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing) state = RefreshState.None;
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (state == RefreshState.Loading) state = RefreshState.None;
        return this;
    }

    /** Ends loading and stops further loads until the next refresh. */
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        noMoreData = true;
        return this;
    }

    // ---- pulling ----

    private boolean contentCanScroll(int direction) {
        for (int n = 0; n < getChildCount(); n++) {
            if (getChildAt(n).canScrollVertically(direction)) return true;
        }
        return false;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulled) break;
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !contentCanScroll(-1) && enableRefresh && state == RefreshState.None) {
                    pulled = true;
                    autoRefresh();
                } else if (dy < -touchSlop && !contentCanScroll(1) && state == RefreshState.None) {
                    pulled = true;
                    startLoadMore();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // This stub never takes the gesture from the list and draws no header or footer, unlike
        // the library, which drags the content as it is pulled.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }
}
