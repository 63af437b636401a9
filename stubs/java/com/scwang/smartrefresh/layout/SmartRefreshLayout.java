// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout
// around the app's list. Pulling down while the list is at its top starts a refresh, pulling up
// while it is at its end starts loading more (unless switched off or no more data was reported);
// autoRefresh() starts a refresh at once. Starting one calls the app's listener; the app ends it
// with finishRefresh / finishLoadMore. The obfuscated names the app calls are kept beside the
// real ones: i = autoRefresh, d / b(boolean) = finishRefresh, g / a(boolean) = finishLoadMore,
// a() = finishLoadMoreWithNoMoreData, t = setEnableRefresh, p = setEnableLoadMore, a(listener) =
// setOn...Listener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.b.j;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d_2;
import com.scwang.smartrefresh.layout.c.e_2;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements j {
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

    /** Obfuscated name of setOnRefreshListener. */
    public SmartRefreshLayout a(d_2 listener) {
        return setOnRefreshListener(listener == null ? null : layout -> listener.b((j) layout));
    }

    /** Obfuscated name of setOnLoadMoreListener. */
    public SmartRefreshLayout a(b_2 listener) {
        return setOnLoadMoreListener(listener == null ? null : layout -> listener.a((j) layout));
    }

    /** Obfuscated name of setOnRefreshLoadMoreListener. */
    public SmartRefreshLayout a(e_2 listener) {
        a((d_2) listener);
        return a((b_2) listener);
    }

    // ---- switches ----

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** Obfuscated name of setEnableRefresh. */
    public SmartRefreshLayout t(boolean enabled) {
        return setEnableRefresh(enabled);
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** Obfuscated name of setEnableLoadMore. */
    public SmartRefreshLayout p(boolean enabled) {
        return setEnableLoadMore(enabled);
    }

    // ---- starting ----

    /** Starts a refresh now; a new refresh also forgets an earlier "no more data". */
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) return false;
        state = RefreshState.Refreshing;
        noMoreData = false;
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    /** Obfuscated name of autoRefresh(). */
    public boolean i() {
        return autoRefresh();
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

    public SmartRefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing) state = RefreshState.None;
        return this;
    }

    /** Obfuscated name of finishRefresh(). */
    public SmartRefreshLayout d() {
        return finishRefresh();
    }

    /** Obfuscated name of finishRefresh(boolean). */
    public SmartRefreshLayout b(boolean success) {
        return finishRefresh(success);
    }

    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (state == RefreshState.Loading) state = RefreshState.None;
        return this;
    }

    /** Obfuscated name of finishLoadMore(). */
    public SmartRefreshLayout g() {
        return finishLoadMore();
    }

    /** Obfuscated name of finishLoadMore(boolean). */
    public SmartRefreshLayout a(boolean success) {
        return finishLoadMore(success);
    }

    /** Ends loading and stops further loads until the next refresh. */
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        noMoreData = true;
        return this;
    }

    /** Obfuscated name of finishLoadMoreWithNoMoreData(). */
    public SmartRefreshLayout a() {
        return finishLoadMoreWithNoMoreData();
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
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }
}
