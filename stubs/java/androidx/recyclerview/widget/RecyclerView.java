// Stand-in for androidx.recyclerview's RecyclerView (an AAR): a ViewGroup that shows an Adapter's rows
// as child views, laid out by its LayoutManager (LinearLayoutManager, GridLayoutManager). Rows are
// made with onCreateViewHolder, bound with onBindViewHolder, re-bound after notifyDataSetChanged /
// notifyItem*, and recycled by view type when they leave the screen. It scrolls on drags, scrollBy,
// scrollToPosition and smoothScrollToPosition, and tells its OnScrollListeners, item decorations and
// child attach listeners.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Nothing here animates. Item inserts, removes and changes show at the next layout with no item
 * animator, and smooth scrolls finish in one step, while the library animates both over frames.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    Adapter mAdapter;
    LayoutManager mLayout;
    final Recycler mRecycler = new Recycler();
    final State mState = new State();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final List<OnChildAttachStateChangeListener> mAttachListeners = new ArrayList<>();
    private final AdapterDataObserver mObserver = new RecyclerViewDataObserver();
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mDataChanged = true;
    private boolean mComputingLayout;
    private final int mTouchSlop;
    private float mLastX, mLastY, mDownX, mDownY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    // ---- adapter and layout manager ----

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        removeAllItemViews();
        mRecycler.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        mDataChanged = true;
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) return;
        if (mLayout != null) {
            removeAllItemViews();
            if (isAttachedToWindow()) mLayout.onDetachedFromWindow(this, mRecycler);
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout + " is already attached to a RecyclerView");
            }
            layout.mRecyclerView = this;
            if (isAttachedToWindow()) layout.onAttachedToWindow(this);
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /**
     * The flag is dropped here, while the library keeps it and uses it to decide whether adapter
     * updates need a new measure and layout.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decor) {
        addItemDecoration(decor, -1);
    }

    public void addItemDecoration(ItemDecoration decor, int index) {
        if (index < 0) mItemDecorations.add(decor);
        else mItemDecorations.add(index, decor);
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mItemDecorations.remove(decor);
        requestLayout();
    }

    public int getItemDecorationCount() {
        return mItemDecorations.size();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public void clearOnScrollListeners() {
        mScrollListeners.clear();
    }

    public void addOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        mAttachListeners.add(listener);
    }

    public void removeOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        mAttachListeners.remove(listener);
    }

    // ---- holders of children ----

    public ViewHolder getChildViewHolder(View child) {
        // Any view whose layout params are this class's gives its holder here, even if it is not a
        // child; the library throws IllegalArgumentException for a view whose parent is another
        // view.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h != null ? h.getAdapterPosition() : NO_POSITION;
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h != null ? h.getLayoutPosition() : NO_POSITION;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder h = getChildViewHolder(getChildAt(i));
            if (h != null && h.mPosition == position) return h;
        }
        return null;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        ViewHolder h = findViewHolderForLayoutPosition(position);
        return h != null && !h.mInvalid ? h : null;
    }

    // ---- scrolling ----

    public void scrollToPosition(int position) {
        if (mLayout != null) mLayout.scrollToPosition(position);
    }

    public void smoothScrollToPosition(int position) {
        if (mLayout != null) mLayout.smoothScrollToPosition(this, mState, position);
    }

    @Override
    public void scrollTo(int x, int y) {
        // the list scrolls its rows, not its own content offset
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollByInternal(x, y);
    }

    public void smoothScrollBy(int dx, int dy) {
        // The whole distance is moved in one step between SETTLING and IDLE, so listeners see both
        // state changes and a single onScrolled before this returns. The library spreads the
        // distance over animation frames.
        if (dx == 0 && dy == 0) return;
        setScrollState(SCROLL_STATE_SETTLING);
        scrollByInternal(dx, dy);
        setScrollState(SCROLL_STATE_IDLE);
    }

    public int getScrollState() {
        return mScrollState;
    }

    boolean scrollByInternal(int dx, int dy) {
        if (mLayout == null || mAdapter == null) return false;
        int cx = dx != 0 && mLayout.canScrollHorizontally() ? mLayout.scrollHorizontallyBy(dx, mRecycler, mState) : 0;
        int cy = dy != 0 && mLayout.canScrollVertically() ? mLayout.scrollVerticallyBy(dy, mRecycler, mState) : 0;
        if (cx != 0 || cy != 0) {
            dispatchOnScrolled(cx, cy);
            invalidate();
        }
        return cx != 0 || cy != 0;
    }

    void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        if (mLayout != null) mLayout.onScrollStateChanged(state);
        onScrollStateChanged(state);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrollStateChanged(this, state);
    }

    public void onScrollStateChanged(int state) {
    }

    public void onScrolled(int dx, int dy) {
    }

    void dispatchOnScrolled(int dx, int dy) {
        onScrolled(dx, dy);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrolled(this, dx, dy);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return mLayout != null && mLayout.canScrollVertically() && mLayout.canScrollTowards(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return mLayout != null && mLayout.canScrollHorizontally() && mLayout.canScrollTowards(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(e)) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                    mLastX = e.getX();
                    mLastY = e.getY();
                    return true;
                }
                return false;
            default:
                return mScrollState == SCROLL_STATE_DRAGGING;
        }
    }

    private boolean startsDrag(MotionEvent e) {
        return (mLayout.canScrollVertically() && Math.abs(e.getY() - mDownY) > mTouchSlop)
                || (mLayout.canScrollHorizontally() && Math.abs(e.getX() - mDownX) > mTouchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null || !(mLayout.canScrollVertically() || mLayout.canScrollHorizontally())) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                mDownY = mLastY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && startsDrag(e)) setScrollState(SCROLL_STATE_DRAGGING);
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    scrollByInternal((int) (mLastX - e.getX()), (int) (mLastY - e.getY()));
                    mLastX = e.getX();
                    mLastY = e.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger always ends the scroll here, while the library measures the
                // finger's velocity and may fling the list, settling before it goes idle.
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    // ---- measure, layout, draw ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLayout != null) mLayout.onAttachedToWindow(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLayout != null) mLayout.onDetachedFromWindow(this, mRecycler);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null || mAdapter == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        mState.mItemCount = mAdapter.getItemCount();
        mComputingLayout = true;
        try {
            mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
        } finally {
            mComputingLayout = false;
        }
    }

    /** True while the rows are being measured or laid out (and bound). */
    public boolean isComputingLayout() {
        // Nothing here checks this before a notify call, and it stays false while scrolling binds
        // rows. The library throws IllegalStateException when an adapter notifies while it is
        // true, and there it is also true during scroll steps.
        return mComputingLayout;
    }

    void defaultOnMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
    }

    void setMeasuredDimensionFromLayout(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null || mAdapter == null) {
            removeAllItemViews();
            return;
        }
        mState.mItemCount = mAdapter.getItemCount();
        mComputingLayout = true;
        try {
            mLayout.onLayoutChildren(mRecycler, mState);
        } finally {
            mComputingLayout = false;
        }
        mLayout.onLayoutCompleted(mState);
        if (mDataChanged) {
            mDataChanged = false;
            dispatchOnScrolled(0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : mItemDecorations) d.onDraw(c, this, mState);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration d : mItemDecorations) d.onDrawOver(c, this, mState);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // With no layout manager this stub still hands out WRAP_CONTENT params, and
        // generateLayoutParams(AttributeSet) below never asks the layout manager. The library
        // throws IllegalStateException without a layout manager and lets it build params from
        // attributes.
        return mLayout != null ? mLayout.generateDefaultLayoutParams() : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) return new LayoutParams((MarginLayoutParams) p);
        return new LayoutParams(p);
    }

    Rect getItemDecorInsetsForChild(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        insets.set(0, 0, 0, 0);
        Rect tmp = new Rect();
        for (ItemDecoration d : mItemDecorations) {
            tmp.set(0, 0, 0, 0);
            d.getItemOffsets(tmp, child, this, mState);
            insets.left += tmp.left;
            insets.top += tmp.top;
            insets.right += tmp.right;
            insets.bottom += tmp.bottom;
        }
        return insets;
    }

    // ---- children during a layout pass: old children go to scrap, the pass takes back the ones
    // it keeps, the rest are recycled ----

    void beginItemLayout() {
        mRecycler.mScrap.clear();
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder h = getChildViewHolder(getChildAt(i));
            if (h != null) mRecycler.mScrap.add(h);
        }
        detachAllViewsFromParent();
    }

    void addItemView(View child) {
        ViewHolder h = getChildViewHolder(child);
        if (h != null && h.mWasChild) {
            attachViewToParent(child, -1, child.getLayoutParams());
        } else {
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            if (h != null) {
                h.mWasChild = true;
                mAdapter.onViewAttachedToWindow(h);
            }
            for (OnChildAttachStateChangeListener l : new ArrayList<>(mAttachListeners)) l.onChildViewAttachedToWindow(child);
        }
    }

    void endItemLayout() {
        for (ViewHolder h : new ArrayList<>(mRecycler.mScrap)) {
            removeDetachedView(h.itemView, false);
            detachedFromWindow(h);
            mRecycler.recycleHolder(h);
        }
        mRecycler.mScrap.clear();
        invalidate();
    }

    private void detachedFromWindow(ViewHolder h) {
        h.mWasChild = false;
        for (OnChildAttachStateChangeListener l : new ArrayList<>(mAttachListeners)) l.onChildViewDetachedFromWindow(h.itemView);
        if (mAdapter != null) mAdapter.onViewDetachedFromWindow(h);
    }

    private void removeAllItemViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            ViewHolder h = getChildViewHolder(child);
            removeViewInLayout(child);
            if (h != null) {
                detachedFromWindow(h);
                mRecycler.recycleHolder(h);
            }
        }
    }

    private void markItemsInvalid(int start, int count) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder h = getChildViewHolder(getChildAt(i));
            if (h != null && (count < 0 || (h.mPosition >= start && h.mPosition < start + count))) h.mInvalid = true;
        }
        mRecycler.markPoolInvalid();
        mDataChanged = true;
        requestLayout();
    }

    private final class RecyclerViewDataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            markItemsInvalid(0, -1);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            markItemsInvalid(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Here inserts, removes and moves invalidate every row, so the next layout rebinds
            // them all. The library shifts the positions of the rows it holds and rebinds only
            // what changed.
            markItemsInvalid(0, -1);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            markItemsInvalid(0, -1);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            markItemsInvalid(0, -1);
        }
    }

    // ---- nested types ----

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getViewLayoutPosition() {
            return mViewHolder != null ? mViewHolder.mPosition : NO_POSITION;
        }

        public int getViewAdapterPosition() {
            return mViewHolder != null ? mViewHolder.getAdapterPosition() : NO_POSITION;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        long mItemId = NO_ID;
        boolean mInvalid = true;
        boolean mWasChild;
        private boolean mRecyclable = true;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            // Between a notify call and the next layout this gives NO_POSITION for every row the
            // call invalidated. The library works the new position out from the pending updates
            // instead.
            return mInvalid ? NO_POSITION : mPosition;
        }

        public final int getBindingAdapterPosition() {
            return getAdapterPosition();
        }

        public final int getAbsoluteAdapterPosition() {
            return getAdapterPosition();
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        @Deprecated
        public final int getPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final long getItemId() {
            return mItemId;
        }

        public final void setIsRecyclable(boolean recyclable) {
            // This is a plain flag here, so one true call undoes any number of false calls. The
            // library counts the calls and needs a matching true for each false.
            mRecyclable = recyclable;
        }

        public final boolean isRecyclable() {
            return mRecyclable;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{position=" + mPosition + " type=" + mItemViewType + "}";
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            // This is set here even while observers are registered, whereas the library throws
            // IllegalStateException if the adapter has observers.
            mHasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when created.");
            }
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            if (mHasStableIds) holder.mItemId = getItemId(position);
            holder.mInvalid = false;
            // Payloads given to notifyItemChanged never reach onBindViewHolder here; the list is
            // always empty. The library passes them on so an adapter can update part of a row.
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        public void onViewRecycled(VH holder) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (mObservers.contains(observer)) throw new IllegalStateException("Observer " + observer + " is already registered.");
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            // Unregistering an observer that was never registered does nothing here, while the
            // library throws IllegalStateException.
            mObservers.remove(observer);
        }

        public final boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        public final void notifyDataSetChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) mObservers.get(i).onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (int i = mObservers.size() - 1; i >= 0; i--) mObservers.get(i).onItemRangeChanged(positionStart, itemCount, payload);
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (int i = mObservers.size() - 1; i >= 0; i--) mObservers.get(i).onItemRangeMoved(fromPosition, toPosition, 1);
        }
    }

    /** Hands out row views: the ones already on screen for the same position, recycled ones of the
     * same view type, or new ones from the adapter. */
    public final class Recycler {
        final ArrayList<ViewHolder> mScrap = new ArrayList<>();
        private final SparseArray<ArrayList<ViewHolder>> mPool = new SparseArray<>();

        @SuppressWarnings("unchecked")
        public View getViewForPosition(int position) {
            if (position < 0 || position >= mAdapter.getItemCount()) {
                throw new IndexOutOfBoundsException("Invalid item position " + position + ". Item count:" + mAdapter.getItemCount());
            }
            int type = mAdapter.getItemViewType(position);
            ViewHolder holder = null;
            for (ViewHolder h : mScrap) {
                if (h.mPosition == position && h.mItemViewType == type) {
                    holder = h;
                    break;
                }
            }
            if (holder != null) {
                mScrap.remove(holder);
            } else {
                ArrayList<ViewHolder> pool = mPool.get(type);
                if (pool != null && !pool.isEmpty()) {
                    holder = pool.remove(pool.size() - 1);
                } else {
                    holder = mAdapter.createViewHolder(RecyclerView.this, type);
                }
                holder.mInvalid = true;
            }
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LayoutParams rvLp;
            if (lp == null) {
                rvLp = (LayoutParams) generateDefaultLayoutParams();
                holder.itemView.setLayoutParams(rvLp);
            } else if (!(lp instanceof LayoutParams)) {
                rvLp = (LayoutParams) generateLayoutParams(lp);
                holder.itemView.setLayoutParams(rvLp);
            } else {
                rvLp = (LayoutParams) lp;
            }
            rvLp.mViewHolder = holder;
            if (holder.mInvalid || holder.mPosition != position) mAdapter.bindViewHolder(holder, position);
            return holder.itemView;
        }

        /** Takes back a view that getViewForPosition handed out but the layout did not use. */
        void unused(View view) {
            ViewHolder h = getChildViewHolder(view);
            if (h == null) return;
            if (h.mWasChild) mScrap.add(h);
            else recycleHolder(h);
        }

        public void recycleView(View view) {
            ViewHolder h = getChildViewHolder(view);
            if (h != null) recycleHolder(h);
        }

        void recycleHolder(ViewHolder h) {
            if (!h.isRecyclable()) return;
            ArrayList<ViewHolder> pool = mPool.get(h.mItemViewType);
            if (pool == null) mPool.put(h.mItemViewType, pool = new ArrayList<>());
            // The pool for each view type grows without limit here, while the library keeps at
            // most five holders per type by default and drops the rest.
            if (!pool.contains(h)) pool.add(h);
            if (mAdapter != null) mAdapter.onViewRecycled(h);
        }

        void markPoolInvalid() {
            for (int i = 0; i < mPool.size(); i++) for (ViewHolder h : mPool.valueAt(i)) h.mInvalid = true;
        }

        public void clear() {
            mScrap.clear();
            mPool.clear();
        }
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }

        public boolean isPreLayout() {
            // This is always false because this stub runs no pre-layout pass. The library returns
            // true during the pre-layout pass it runs for predictive item animations.
            return false;
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnChildAttachStateChangeListener {
        void onChildViewAttachedToWindow(View view);

        void onChildViewDetachedFromWindow(View view);
    }

    /** Moves the list so that the target position comes on screen. */
    public abstract static class SmoothScroller {
        private int mTargetPosition = NO_POSITION;
        RecyclerView mRecyclerView;

        public void setTargetPosition(int targetPosition) {
            mTargetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return mTargetPosition;
        }

        public LayoutManager getLayoutManager() {
            return mRecyclerView != null ? mRecyclerView.mLayout : null;
        }
    }

    /** Places the rows; LinearLayoutManager and GridLayoutManager do the work. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        private boolean mAutoMeasure = true;

        public abstract LayoutParams generateDefaultLayoutParams();

        public void onAttachedToWindow(RecyclerView view) {
        }

        public void onDetachedFromWindow(RecyclerView view, Recycler recycler) {
        }

        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            mRecyclerView.defaultOnMeasure(widthSpec, heightSpec);
        }

        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public void onLayoutCompleted(State state) {
        }

        public void onScrollStateChanged(int state) {
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        boolean canScrollTowards(int direction) {
            return false;
        }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return 0;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        public void scrollToPosition(int position) {
        }

        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
        }

        public void startSmoothScroll(SmoothScroller smoothScroller) {
            RecyclerView rv = mRecyclerView;
            if (rv == null) return;
            smoothScroller.mRecyclerView = rv;
            rv.setScrollState(SCROLL_STATE_SETTLING);
            // This jumps to the target through scrollToPosition, so the item lands at the start at
            // once and the scroller's timing is never used. The library scrolls there over frames
            // and stops once the target is in view.
            scrollToPosition(smoothScroller.getTargetPosition());
            rv.post(() -> rv.setScrollState(SCROLL_STATE_IDLE));
        }

        public void setAutoMeasureEnabled(boolean enabled) {
            mAutoMeasure = enabled;
        }

        public boolean isAutoMeasureEnabled() {
            return mAutoMeasure;
        }

        public void requestLayout() {
            if (mRecyclerView != null) mRecyclerView.requestLayout();
        }

        public int getChildCount() {
            return mRecyclerView != null ? mRecyclerView.getChildCount() : 0;
        }

        public View getChildAt(int index) {
            return mRecyclerView != null ? mRecyclerView.getChildAt(index) : null;
        }

        public int getItemCount() {
            return mRecyclerView != null && mRecyclerView.mAdapter != null ? mRecyclerView.mAdapter.getItemCount() : 0;
        }

        public int getPosition(View view) {
            return ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        }

        public View findViewByPosition(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (getPosition(child) == position) return child;
            }
            return null;
        }

        public void addView(View child) {
            mRecyclerView.addItemView(child);
        }

        public int getWidth() {
            return mRecyclerView != null ? mRecyclerView.getWidth() : 0;
        }

        public int getHeight() {
            return mRecyclerView != null ? mRecyclerView.getHeight() : 0;
        }

        public int getPaddingLeft() {
            return mRecyclerView != null ? mRecyclerView.getPaddingLeft() : 0;
        }

        public int getPaddingTop() {
            return mRecyclerView != null ? mRecyclerView.getPaddingTop() : 0;
        }

        public int getPaddingRight() {
            return mRecyclerView != null ? mRecyclerView.getPaddingRight() : 0;
        }

        public int getPaddingBottom() {
            return mRecyclerView != null ? mRecyclerView.getPaddingBottom() : 0;
        }
    }
}
