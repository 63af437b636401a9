// Stand-in for Material Components' TabLayout (an AAR): a horizontal row of tabs made from a
// ViewPager's page titles (setupWithViewPager); tapping a tab shows its page, and the tab of the
// current page is selected.
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TabLayout extends HorizontalScrollView {
    private final LinearLayout mTabStrip;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPager();
        }
    };
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(mPageListener);
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mViewPager = viewPager;
        // The adapter is read only once here, while Material also follows later adapter swaps on
        // the pager; this stub keeps the old adapter.
        mAdapter = viewPager != null ? viewPager.getAdapter() : null;
        if (viewPager != null) viewPager.addOnPageChangeListener(mPageListener);
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        populateFromPager();
    }

    private void populateFromPager() {
        mTabStrip.removeAllViews();
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            CharSequence title = mAdapter.getPageTitle(i);
            tab.setText(title);
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        selectTab(mViewPager.getCurrentItem());
    }

    /**
     * Only the selected state changes here, while Material also moves its indicator and scrolls
     * the chosen tab into view.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) mTabStrip.getChildAt(i).setSelected(i == position);
    }

    public int getTabCount() {
        return mTabStrip.getChildCount();
    }

    public int getSelectedTabPosition() {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) if (mTabStrip.getChildAt(i).isSelected()) return i;
        return -1;
    }
}
