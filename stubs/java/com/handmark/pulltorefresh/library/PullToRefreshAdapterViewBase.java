// Stand-in for Android-PullToRefresh's PullToRefreshAdapterViewBase: a pull-to-refresh wrapper
// around an AbsListView that passes adapter, item clicks and the empty view on to that list.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** The empty view is shown in place of the list while the adapter is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyView != null && emptyView.getParent() == null) {
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        getRefreshableView().setEmptyView(emptyView);
    }
}
