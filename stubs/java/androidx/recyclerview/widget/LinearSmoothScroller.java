// Stand-in for androidx.recyclerview's LinearSmoothScroller (an AAR). Started through
// LayoutManager.startSmoothScroll, it brings the target position on screen.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

/**
 * This never animates: this stub's startSmoothScroll jumps straight to the target, unlike the
 * library's timed scroll.
 */
public class LinearSmoothScroller extends RecyclerView.SmoothScroller {
    private static final float MILLISECONDS_PER_INCH = 25f;
    private final float mMillisPerPixel;

    public LinearSmoothScroller(Context context) {
        mMillisPerPixel = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
    }

    public PointF computeScrollVectorForPosition(int targetPosition) {
        RecyclerView.LayoutManager lm = getLayoutManager();
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).computeScrollVectorForPosition(targetPosition) : null;
    }

    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }

    protected int calculateTimeForScrolling(int dx) {
        return (int) Math.ceil(Math.abs(dx) * mMillisPerPixel);
    }
}
