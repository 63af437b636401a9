// Stand-in for androidx.recyclerview's LinearSmoothScroller (an AAR), under the obfuscated name q that
// the code uses: a(int) = computeScrollVectorForPosition, f(int) = calculateTimeForScrolling,
// a(DisplayMetrics) = calculateSpeedPerPixel, d(int) = setTargetPosition. Started through
// LayoutManager.startSmoothScroll, it brings the target position on screen.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

public class q extends RecyclerView.SmoothScroller {
    private static final float MILLISECONDS_PER_INCH = 25f;
    private final float mMillisPerPixel;

    public q(Context context) {
        mMillisPerPixel = a(context.getResources().getDisplayMetrics());
    }

    public PointF a(int targetPosition) {
        RecyclerView.LayoutManager lm = getLayoutManager();
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).computeScrollVectorForPosition(targetPosition) : null;
    }

    protected float a(DisplayMetrics displayMetrics) {
        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }

    protected int f(int dx) {
        return (int) Math.ceil(Math.abs(dx) * mMillisPerPixel);
    }

    public void d(int targetPosition) {
        setTargetPosition(targetPosition);
    }
}
