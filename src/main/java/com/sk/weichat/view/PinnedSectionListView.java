/*
 * A ListView that accepts a flag for a shadow under the pinned header. The adapter marks which
 * view types are section headers by implementing the nested interface.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list of sections and their rows (SelectConstantSectionActivity); the adapter tells which row
 * types are section headers.
 */
public class PinnedSectionListView extends ListView {

    /** Implemented by the adapter: whether rows of a view type are section headers. */
    public interface PinnedSection {
        /**
         * Asked per view type, not per row, so every row of a header type counts as a header.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    private boolean shadowVisible;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Whether a shadow is drawn under the pinned header. */
    public void setShadowVisible(boolean visible) {
        // Stores the flag and calls invalidate, so the view is redrawn after the change.
        shadowVisible = visible;
        invalidate();
    }
}
