// Stand-in for androidx.recyclerview's GridLayoutManager (an AAR): a LinearLayoutManager that puts
// spanCount rows' items side by side, each taking the spans its SpanSizeLookup gives.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Here span sizes are clamped to 1..mSpanCount, where the library throws for an item wider than
 * the grid. Each span gets crossSize / mSpanCount and the remainder stays empty (300 px over 7
 * spans: 42 each, 6 px unused), where the library spreads the leftover pixels over the spans.
 */
public class GridLayoutManager extends LinearLayoutManager {
    private int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup = new SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    };

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The span count is always 1 here, while the library's XML constructor reads spanCount
        // from the attributes.
        setSpanCount(1);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        mSpanCount = spanCount;
        requestLayout();
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        mSpanSizeLookup = lookup;
        requestLayout();
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return mOrientation == HORIZONTAL
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int span(int position) {
        return Math.max(1, Math.min(mSpanSizeLookup.getSpanSize(position), mSpanCount));
    }

    @Override
    int rowStart(int position) {
        int start = 0, used = 0;
        for (int i = 0; i <= position; i++) {
            int s = span(i);
            if (used + s > mSpanCount) {
                start = i;
                used = 0;
            }
            used += s;
        }
        return start;
    }

    @Override
    int rowEnd(int rowStart, int itemCount) {
        int used = 0, i = rowStart;
        while (i < itemCount) {
            int s = span(i);
            if (used + s > mSpanCount && i > rowStart) break;
            used += s;
            i++;
        }
        return i;
    }

    @Override
    int[] measureRow(List<View> views, int crossSize, int mainSize, int[] sizeOut) {
        int[] cross = new int[views.size()];
        int perSpan = crossSize / mSpanCount;
        int first = getPosition(views.get(0));
        int used = 0, size = 0;
        for (int i = 0; i < views.size(); i++) {
            int s = span(first + i);
            cross[i] = used * perSpan;
            size = Math.max(size, measureItem(views.get(i), perSpan * s, mainSize));
            used += s;
        }
        sizeOut[0] = size;
        return cross;
    }
}
