/*
 * Supplies UserListFragment pages to a pager from one list: addFragment appends, and getCount and
 * getItem read that same list, so page positions follow insertion order.
 */
package com.sk.weichat.ui.park;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserListPagerAdapter extends FragmentPagerAdapter {
    private List<UserListFragment> fragments = new ArrayList<>();

    public UserListPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public List<UserListFragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(UserListFragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public UserListFragment getItem(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside 0 to size-1.
        return fragments.get(position);
    }
}
