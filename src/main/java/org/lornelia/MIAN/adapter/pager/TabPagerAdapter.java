/*
 * Supplies a ViewPager with a fixed list of fragments and optional tab titles. Both lists are
 * stored as given, so the page count and order follow whatever the caller's fragment list holds.
 */
package org.lornelia.MIAN.adapter.pager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, int behavior, List<Fragment> fragments, List<String> ls) {
        super(fm,behavior);
        this.fragments = fragments;
        this.titles = ls;
    }

    @Override
    public int getCount() {
        // The page count comes only from the fragment list; titles never affect it.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty title list falls back to the superclass title. A non-empty list must
        // have an entry for every fragment position, or get throws.
        if (titles != null && titles.size() != 0) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
}
