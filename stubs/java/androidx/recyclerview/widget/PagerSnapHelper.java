// Stand-in for androidx.recyclerview's PagerSnapHelper (an AAR): when the attached RecyclerView stops
// scrolling, it scrolls the row nearest the middle to the middle, so the list settles page by page.
package androidx.recyclerview.widget;

import android.view.View;

/**
 * This snaps only when a scroll goes idle, never on attach or on a fling. The library's helper
 * also snaps right after it is attached and, on a fast fling, moves one page in the fling's
 * direction.
 */
public class PagerSnapHelper {
    private RecyclerView mRecyclerView;
    private boolean mScrolled;
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                mScrolled = false;
                snapToTargetExistingView();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) mScrolled = true;
        }
    };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) return;
        if (mRecyclerView != null) mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView = recyclerView;
        if (recyclerView != null) recyclerView.addOnScrollListener(mScrollListener);
    }

    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        boolean vertical = layoutManager.canScrollVertically();
        int center = vertical
                ? layoutManager.getPaddingTop() + (layoutManager.getHeight() - layoutManager.getPaddingTop() - layoutManager.getPaddingBottom()) / 2
                : layoutManager.getPaddingLeft() + (layoutManager.getWidth() - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight()) / 2;
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int d = Math.abs(childCenter(child, vertical) - center);
            if (d < best) {
                best = d;
                closest = child;
            }
        }
        return closest;
    }

    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            int center = layoutManager.getPaddingLeft() + (layoutManager.getWidth() - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight()) / 2;
            out[0] = childCenter(targetView, false) - center;
        }
        if (layoutManager.canScrollVertically()) {
            int center = layoutManager.getPaddingTop() + (layoutManager.getHeight() - layoutManager.getPaddingTop() - layoutManager.getPaddingBottom()) / 2;
            out[1] = childCenter(targetView, true) - center;
        }
        return out;
    }

    private static int childCenter(View child, boolean vertical) {
        return vertical ? (child.getTop() + child.getBottom()) / 2 : (child.getLeft() + child.getRight()) / 2;
    }

    private void snapToTargetExistingView() {
        if (mRecyclerView == null || mRecyclerView.getLayoutManager() == null) return;
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        View snap = findSnapView(lm);
        if (snap == null) return;
        int[] d = calculateDistanceToFinalSnap(lm, snap);
        if (d[0] != 0 || d[1] != 0) mRecyclerView.smoothScrollBy(d[0], d[1]);
    }
}
