/*
 * Pager adapter that queues the page views removed by destroyItem and passes the oldest one to
 * createPageView when a page is instantiated, so subclasses can rebind instead of inflating. After
 * notifyDataSetChanged, the next getCount calls to getItemPosition report POSITION_NONE, which
 * makes ViewPager rebuild the existing pages.
 */
package com.sk.weichat.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.LinkedList;

/**
 * PagerAdapter plus recycled view.
 */
public abstract class LinkedPagerAdapter extends PagerAdapter {
    protected LinkedList<View> recycledViews = new LinkedList<View>();
    private int pendingRefreshCount;

    @Override
    public int getCount() {
        return getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // notifyDataSetChanged sets the counter to the page count. With 3 pages, the next 3
        // queries return POSITION_NONE and later ones use the default answer.
        if (pendingRefreshCount > 0) {
            --pendingRefreshCount;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View recycledView = null;
        // recycledView stays null when the queue is empty, so createPageView must handle both a
        // fresh view and a reused one.
        if (recycledViews != null && recycledViews.size() > 0) {
            recycledView = recycledViews.removeFirst();
        }

        View pageView = createPageView(recycledView, position);
        container.addView(pageView);

        return pageView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View pageView = (View) object;
        ((ViewPager) container).removeView(pageView);
        recycledViews.add(pageView);
    }

    @Override
    public void notifyDataSetChanged() {
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    public abstract int getPageCount();

    public abstract View createPageView(View recycledView, int position);
}
