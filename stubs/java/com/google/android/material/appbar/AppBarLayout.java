// Stand-in for Material Components' AppBarLayout (an AAR): a vertical LinearLayout that can be
// collapsed (moved up by its scroll range) or expanded with setExpanded, telling its offset
// listeners.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> mListeners = new ArrayList<>();
    private int mOffset;
    private boolean mExpanded = true;
    private boolean mDispatched;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    /** How far the bar scrolls away: its children's heights less their minimum heights. */
    public int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Every visible child counts here, while Material counts only the leading children
            // that have the scroll flag and subtracts minimum height only for exit-until-collapsed
            // ones.
            range += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin - child.getMinimumHeight();
        }
        return Math.max(0, range);
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, true);
    }

    /**
     * animate is ignored here, so the offset jumps at once, unlike Material, which animates the
     * change.
     */
    public void setExpanded(boolean expanded, boolean animate) {
        mExpanded = expanded;
        setOffset(expanded ? 0 : -getTotalScrollRange());
    }

    private void setOffset(int offset) {
        mOffset = offset;
        setTranslationY(offset);
        mDispatched = true;
        for (OnOffsetChangedListener l : new ArrayList<>(mListeners)) l.onOffsetChanged(this, offset);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int offset = mExpanded ? 0 : -getTotalScrollRange();
        if (!mDispatched || offset != mOffset) setOffset(offset);
    }
}
