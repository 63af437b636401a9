/*
 * Pages one item at a time by attaching a PagerSnapHelper to its RecyclerView, and reports paging
 * to a PopupStateListener. The sign of the latest scroll delta sets the direction flag on child
 * attach and detach. When scrolling settles with a single child, it reports that position and
 * whether it is the last.
 */
package org.lornelia.MIAN.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    private static final String TAG = "ViewPagerLayoutManager";
    /**
     * The last dx or dy passed to a scroll method; zero or positive counts as forward, including
     * before any scroll.
     */
    private int scrollDelta;
    private PagerSnapHelper snapHelper;
    private RecyclerView recyclerView;
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {

        @Override
        public void onChildViewAttachedToWindow(View view) {
            // A newly attached child is reported with true when the last scroll moved forward and
            // with false when it moved backward.
            if (scrollDelta >= 0) {
                if (pageListener != null) {
                    pageListener.onSelectionChanged(true, getPosition(view));
                }
            } else {
                if (pageListener != null) {
                    pageListener.onSelectionChanged(false, getPosition(view));
                }
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            int position = getPosition(view);
            Log.e("scroll", "滚动位置:" + position);
            if (pageListener != null) {
                pageListener.onGroupToggled(scrollDelta >= 0, position);
            }
            // Reset fires only when exactly one child remains attached after this detach.
            if ((pageListener != null) && (getChildCount() == 1)) {
                pageListener.onReset();
            }
        }
    };
    /**
     * Read at callback time, so declaring it after attachListener causes no problem; null skips
     * every report.
     */
    private PopupStateListener pageListener;

    public ViewPagerLayoutManager(Context context) {
        super(context);
        initSnapHelper();
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initSnapHelper();

    }

    public ViewPagerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // PagerSnapHelper throws IllegalStateException if the RecyclerView already has a fling
        // listener, so this manager cannot share a RecyclerView with another snap helper.
        snapHelper.attachToRecyclerView(view);
        this.recyclerView=view;
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View viewIdle = snapHelper.findSnapView(this);
            // Nothing is reported when no snap view is found.
            if (viewIdle == null) return;
            int posIdle = getPosition(viewIdle);
                Log.e("scroll", "滚动停止位置:" + posIdle);
            if (pageListener != null) {
                if (getChildCount() == 1) {
                    // Only a lone attached child counts as a settled page; with 5 items, position
                    // 4 is flagged as last.
                    pageListener.onItemToggled(posIdle,posIdle == getItemCount() - 1);
                }
            }
        }

    }


    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recorded before delegating so the attach and detach callbacks that this scroll triggers
        // see the new delta.
        scrollDelta=dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta=dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }


    public void setPageChangeListener(PopupStateListener listener) {
        this.pageListener = listener;
    }

    public int getCurrentPosition(){
       // Needs at least one attached child, since findSnapView can return null.
       return getPosition(snapHelper.findSnapView(this));
    }
}
