// Stand-in for androidx.recyclerview's LinearLayoutManager (an AAR): lays the RecyclerView's rows out
// one after another, vertically or horizontally, from an anchor row (the first visible one and how far
// it is scrolled off), binding only the rows that fit; scrolling moves the anchor. When the list is
// measured with wrap_content it lays out all rows and takes their size.
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * mReverseLayout is stored but never read, so rows always run from the top or left. The library
 * starts from the end when reverseLayout is set.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    private static final int UNLIMITED = Integer.MAX_VALUE / 4;

    int mOrientation;
    boolean mReverseLayout;
    final Context mContext;
    private int mAnchorPosition;
    private int mAnchorOffset;
    private int mPendingPosition = RecyclerView.NO_POSITION;
    private int mPendingOffset;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mContext = context;
        setOrientation(orientation);
        mReverseLayout = reverseLayout;
    }

    /**
     * Only android:orientation is read here, while the library's XML constructor also takes
     * reverseLayout and stackFromEnd from the attributes.
     */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mContext = context;
        int orientation = VERTICAL;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation}, defStyleAttr, defStyleRes);
            orientation = a.getInt(0, VERTICAL);
            a.recycle();
        }
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) throw new IllegalArgumentException("invalid orientation:" + orientation);
        mOrientation = orientation;
        requestLayout();
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    // ---- rows: one item each here; GridLayoutManager puts several in a row ----

    int rowStart(int position) {
        return position;
    }

    int rowEnd(int rowStart, int itemCount) {
        return rowStart + 1;
    }

    /** Measures the row's views (cross size = space across the scroll direction); returns their
     * cross offsets, and the row's size along the scroll direction in sizeOut[0]. */
    int[] measureRow(List<View> views, int crossSize, int mainSize, int[] sizeOut) {
        int[] cross = new int[views.size()];
        View v = views.get(0);
        sizeOut[0] = measureItem(v, crossSize, mainSize);
        return cross;
    }

    int measureItem(View child, int crossSize, int mainSize) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        Rect in = mRecyclerView.getItemDecorInsetsForChild(child);
        int hUsed = in.left + in.right + lp.leftMargin + lp.rightMargin;
        int vUsed = in.top + in.bottom + lp.topMargin + lp.bottomMargin;
        boolean vertical = mOrientation == VERTICAL;
        int crossSpec = crossSize > 0
                ? ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(crossSize, View.MeasureSpec.EXACTLY),
                vertical ? hUsed : vUsed, vertical ? lp.width : lp.height)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int dim = vertical ? lp.height : lp.width;
        int used = vertical ? vUsed : hUsed;
        int mainSpec;
        if (dim >= 0) mainSpec = View.MeasureSpec.makeMeasureSpec(dim, View.MeasureSpec.EXACTLY);
        else if (dim == ViewGroup.LayoutParams.MATCH_PARENT && mainSize > 0 && mainSize < UNLIMITED)
            mainSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, mainSize - used), View.MeasureSpec.EXACTLY);
        else mainSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (vertical) child.measure(crossSpec, mainSpec);
        else child.measure(mainSpec, crossSpec);
        return vertical ? child.getMeasuredHeight() + vUsed : child.getMeasuredWidth() + hUsed;
    }

    private void placeItem(View child, int mainStart, int crossStart) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        Rect in = lp.mDecorInsets;
        int left, top;
        if (mOrientation == VERTICAL) {
            left = getPaddingLeft() + crossStart + in.left + lp.leftMargin;
            top = getPaddingTop() + mainStart + in.top + lp.topMargin;
        } else {
            left = getPaddingLeft() + mainStart + in.left + lp.leftMargin;
            top = getPaddingTop() + crossStart + in.top + lp.topMargin;
        }
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    private int crossSpace(int width, int height) {
        return mOrientation == VERTICAL ? width - getPaddingLeft() - getPaddingRight() : height - getPaddingTop() - getPaddingBottom();
    }

    private int mainSpace(int width, int height) {
        return mOrientation == VERTICAL ? height - getPaddingTop() - getPaddingBottom() : width - getPaddingLeft() - getPaddingRight();
    }

    // ---- fill ----

    private List<View> obtainRow(RecyclerView.Recycler recycler, int start, int end) {
        List<View> views = new ArrayList<>();
        for (int p = start; p < end; p++) views.add(recycler.getViewForPosition(p));
        return views;
    }

    private int rowSize(RecyclerView.Recycler recycler, int start, int count, int crossSize, int mainSize) {
        List<View> views = obtainRow(recycler, start, rowEnd(start, count));
        int[] size = new int[1];
        measureRow(views, crossSize, mainSize, size);
        for (View v : views) recycler.unused(v);
        return size[0];
    }

    /** Lays the rows out from the anchor until mainSize is filled; returns the end of the last row. */
    int fill(RecyclerView.Recycler recycler, int crossSize, int mainSize) {
        RecyclerView rv = mRecyclerView;
        rv.beginItemLayout();
        int count = getItemCount();
        int end = 0;
        try {
            if (count == 0) {
                mAnchorPosition = 0;
                mAnchorOffset = 0;
                return 0;
            }
            if (mPendingPosition != RecyclerView.NO_POSITION) {
                // Here an out-of-range pending position is clamped to the nearest item, while the
                // library drops such a request and keeps its current anchor.
                mAnchorPosition = Math.max(0, Math.min(mPendingPosition, count - 1));
                mAnchorOffset = mPendingOffset;
                mPendingPosition = RecyclerView.NO_POSITION;
            }
            if (mAnchorPosition >= count) {
                mAnchorPosition = count - 1;
                mAnchorOffset = 0;
            }
            mAnchorPosition = rowStart(mAnchorPosition);
            // scrolled past the start: bring earlier rows in
            while (mAnchorOffset > 0 && mAnchorPosition > 0) {
                int prev = rowStart(mAnchorPosition - 1);
                mAnchorOffset -= rowSize(recycler, prev, count, crossSize, mainSize);
                mAnchorPosition = prev;
            }
            if (mAnchorPosition == 0 && mAnchorOffset > 0) mAnchorOffset = 0;
            end = fillFrom(recycler, count, crossSize, mainSize);
            // the last row ends before the end of the space: pull earlier rows in
            if (mainSize < UNLIMITED && end < mainSize && (mAnchorPosition > 0 || mAnchorOffset < 0)) {
                mAnchorOffset += mainSize - end;
                while (mAnchorOffset > 0 && mAnchorPosition > 0) {
                    int prev = rowStart(mAnchorPosition - 1);
                    mAnchorOffset -= rowSize(recycler, prev, count, crossSize, mainSize);
                    mAnchorPosition = prev;
                }
                if (mAnchorPosition == 0 && mAnchorOffset > 0) mAnchorOffset = 0;
                rv.endItemLayout();
                rv.beginItemLayout();
                end = fillFrom(recycler, count, crossSize, mainSize);
            }
            return end;
        } finally {
            rv.endItemLayout();
        }
    }

    private int fillFrom(RecyclerView.Recycler recycler, int count, int crossSize, int mainSize) {
        int pos = mAnchorPosition;
        int offset = mAnchorOffset;
        int[] size = new int[1];
        while (pos < count && offset < mainSize) {
            int end = rowEnd(pos, count);
            List<View> views = obtainRow(recycler, pos, end);
            int[] cross = measureRow(views, crossSize, mainSize, size);
            if (offset + size[0] <= 0 && end < count) {
                // the whole row is scrolled off the start
                for (View v : views) recycler.unused(v);
                mAnchorPosition = end;
                mAnchorOffset = offset + size[0];
            } else {
                for (int i = 0; i < views.size(); i++) {
                    placeItem(views.get(i), offset, cross[i]);
                    addView(views.get(i));
                }
            }
            offset += size[0];
            pos = end;
        }
        return offset;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int wMode = View.MeasureSpec.getMode(widthSpec), hMode = View.MeasureSpec.getMode(heightSpec);
        int w = View.MeasureSpec.getSize(widthSpec), h = View.MeasureSpec.getSize(heightSpec);
        int mainMode = mOrientation == VERTICAL ? hMode : wMode;
        // Only the main-axis mode picks the path here. When it is EXACTLY the specs are used as
        // given, and a vertical list takes the width spec's size even under wrap_content. The
        // library's auto-measure lays the rows out and wraps every axis that is not EXACTLY to the
        // rows' bounds.
        if (mainMode == View.MeasureSpec.EXACTLY) {
            mRecyclerView.defaultOnMeasure(widthSpec, heightSpec);
            return;
        }
        int mainLimit = mainMode == View.MeasureSpec.AT_MOST ? mainSpace(w, h) : UNLIMITED;
        int crossSize = crossSpace(w, h);
        int extent = fill(recycler, crossSize, mainLimit);
        if (mOrientation == VERTICAL) {
            int height = extent + getPaddingTop() + getPaddingBottom();
            if (hMode == View.MeasureSpec.AT_MOST) height = Math.min(height, h);
            mRecyclerView.setMeasuredDimensionFromLayout(View.getDefaultSize(0, widthSpec), height);
        } else {
            int width = extent + getPaddingLeft() + getPaddingRight();
            if (wMode == View.MeasureSpec.AT_MOST) width = Math.min(width, w);
            int height = hMode == View.MeasureSpec.EXACTLY ? h : 0;
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) c.getLayoutParams();
                height = Math.max(height, c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                        + lp.mDecorInsets.top + lp.mDecorInsets.bottom + getPaddingTop() + getPaddingBottom());
            }
            if (hMode == View.MeasureSpec.AT_MOST) height = Math.min(height, h);
            mRecyclerView.setMeasuredDimensionFromLayout(width, height);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, crossSpace(getWidth(), getHeight()), mainSpace(getWidth(), getHeight()));
    }

    // ---- scrolling ----

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0 || delta == 0) return 0;
        // how far the content really moved: where the first row's view is before and after
        View ref = getChildAt(0);
        int refPosition = getPosition(ref);
        int before = mOrientation == VERTICAL ? ref.getTop() : ref.getLeft();
        mAnchorOffset -= delta;
        fill(recycler, crossSpace(getWidth(), getHeight()), mainSpace(getWidth(), getHeight()));
        View now = findViewByPosition(refPosition);
        if (now == null) return delta;
        return before - (mOrientation == VERTICAL ? now.getTop() : now.getLeft());
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollBy(dy, recycler) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollBy(dx, recycler) : 0;
    }

    @Override
    boolean canScrollTowards(int direction) {
        int n = getChildCount();
        if (n == 0) return false;
        if (direction < 0) {
            return getPosition(getChildAt(0)) > 0 || mAnchorOffset < 0;
        }
        View last = getChildAt(n - 1);
        int lastEnd = mOrientation == VERTICAL ? last.getBottom() : last.getRight();
        int limit = mOrientation == VERTICAL ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
        return getPosition(last) < getItemCount() - 1 || lastEnd > limit;
    }

    @Override
    public void scrollToPosition(int position) {
        // The item always lands at the start of the list here, while the library scrolls only as
        // far as needed to bring it into view.
        scrollToPositionWithOffset(position, 0);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingPosition = position;
        mPendingOffset = offset;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) return null;
        int direction = targetPosition < getPosition(getChildAt(0)) ? -1 : 1;
        return mOrientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    // ---- visible rows ----

    public int findFirstVisibleItemPosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(0));
    }

    public int findLastVisibleItemPosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(getChildCount() - 1));
    }

    public int findFirstCompletelyVisibleItemPosition() {
        for (int i = 0; i < getChildCount(); i++) {
            if (completelyVisible(getChildAt(i))) return getPosition(getChildAt(i));
        }
        return RecyclerView.NO_POSITION;
    }

    public int findLastCompletelyVisibleItemPosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (completelyVisible(getChildAt(i))) return getPosition(getChildAt(i));
        }
        return RecyclerView.NO_POSITION;
    }

    private boolean completelyVisible(View v) {
        if (mOrientation == VERTICAL) return v.getTop() >= getPaddingTop() && v.getBottom() <= getHeight() - getPaddingBottom();
        return v.getLeft() >= getPaddingLeft() && v.getRight() <= getWidth() - getPaddingRight();
    }
}
