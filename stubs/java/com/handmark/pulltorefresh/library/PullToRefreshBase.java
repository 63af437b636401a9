// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase: a
// vertical LinearLayout holding a header label and the refreshable view. Dragging down with the
// view at its top (or up with it at its bottom) far enough, setRefreshing() or
// setPullDownRefreshing(delay) calls the refresh listener; onRefreshComplete() ends the refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerLabel;
    // The layouts would choose the mode; callers that set a listener for both directions
    // (OnRefreshListener2) never call setMode, so both directions are on until setMode says otherwise.
    private Mode mode = Mode.BOTH;
    private boolean refreshing;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float downY;
    private final int pullThreshold;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        // A single TextView stands in for the library's header and footer loading layouts. A pull
        // from the end also shows this label at the top, where the library shows a footer below
        // the list. Nothing appears until setReleaseLabel or setRefreshingLabel is called, whereas
        // the library falls back to its own default texts.
        headerLabel = new TextView(context);
        headerLabel.setVisibility(GONE);
        addView(headerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a pull-from-start refresh, as if the user had pulled the list down. */
    public void setRefreshing() {
        startRefresh(true);
    }

    /** Starts a pull-down refresh after the given delay in milliseconds. */
    public void setPullDownRefreshing(int delayMillis) {
        postDelayed(() -> startRefresh(true), delayMillis);
    }

    /**
     * The label is hidden at once, where the library animates its header back out of view.
     */
    public void onRefreshComplete() {
        refreshing = false;
        headerLabel.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
            float dy = ev.getY() - downY;
            if (dy > pullThreshold && mode.permitsPullFromStart() && !refreshableView.canScrollVertically(-1)) {
                return true;
            }
            if (-dy > pullThreshold && mode.permitsPullFromEnd() && !refreshableView.canScrollVertically(1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && Math.abs(ev.getY() - downY) > pullThreshold && releaseLabel != null) {
                    headerLabel.setText(releaseLabel);
                    headerLabel.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (dy > pullThreshold && mode.permitsPullFromStart()) {
                    startRefresh(true);
                } else if (-dy > pullThreshold && mode.permitsPullFromEnd()) {
                    startRefresh(false);
                } else if (!refreshing) {
                    headerLabel.setVisibility(GONE);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh(boolean fromStart) {
        if (refreshing || mode == Mode.DISABLED) {
            return;
        }
        refreshing = true;
        if (refreshingLabel != null) {
            headerLabel.setText(refreshingLabel);
            headerLabel.setVisibility(VISIBLE);
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
