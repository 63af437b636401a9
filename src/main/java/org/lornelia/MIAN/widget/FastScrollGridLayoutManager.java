/*
 * GridLayoutManager whose smoothScrollToPosition uses a LinearSmoothScroller that caps scroll
 * time. The scroll direction comes from the grid's own computeScrollVectorForPosition. The speed
 * per pixel is the default, but any distance above 3000 px is timed as if it were 3000 px, so a
 * far jump takes no longer than a 3000 px scroll.
 */
package org.lornelia.MIAN.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class FastScrollGridLayoutManager extends GridLayoutManager {

    public FastScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FastScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FastScrollGridLayoutManager(Context context, int spanCount, int orientation,
                                       boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new
                LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates to the grid's own vector so the scroller knows which way the
                        // target lies, even when the target is not yet laid out.
                        return FastScrollGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // cap the distance so far jumps take no longer than a 3000px scroll
                        final int MAX_SCROLL_ON_FLING_DURATION = 3000;
                        // Example: dx 10000 is timed as 3000, while dx 1200 is left unchanged.
                        final int distance = dx > MAX_SCROLL_ON_FLING_DURATION ? MAX_SCROLL_ON_FLING_DURATION : dx;
                        return super.calculateTimeForScrolling(distance);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Returns the default speed, so only the distance cap changes the timing.
                        return super.calculateSpeedPerPixel(displayMetrics);
                    }
                };
        // The target must be set before startSmoothScroll so the scroller knows where to stop.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
