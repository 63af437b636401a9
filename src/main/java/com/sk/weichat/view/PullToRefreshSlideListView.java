/*
 * Lets the pull-to-refresh base wrap a SlideListView by supplying that list as the refreshable
 * view. An empty header row is added first, which shifts click positions by one.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.roamer.slidelistview.SlideListView;

/**
 * Pull-to-refresh wrapper around a SlideListView; like the pull-to-refresh list, the list carries
 * the refresh header as its first row, so item positions are one higher than adapter indices.
 */
public class PullToRefreshSlideListView extends PullToRefreshAdapterViewBase<SlideListView> {

    public PullToRefreshSlideListView(Context context) {
        super(context);
    }

    public PullToRefreshSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SlideListView createRefreshableView(Context context, AttributeSet attrs) {
        // Created with the context only, so attributes from the layout are not passed to the list.
        SlideListView listView = new SlideListView(context);
        // Gives the list the platform's standard list id.
        listView.setId(android.R.id.list);
        View header = new View(context);
        // Zero height, so the header takes no visible space but still counts as a position.
        // Example: a tap on the first data row arrives as position 1, which is adapter index 0.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Added at creation, before any adapter is set; with null data and not selectable, it
        // cannot be clicked as an item.
        listView.addHeaderView(header, null, false);
        return listView;
    }
}
