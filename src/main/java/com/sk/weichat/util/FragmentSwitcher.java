/*
 * Switches one container between fragments given in tab order. Each fragment is added on its first
 * showing and only shown or hidden after that. The field shown records which one is visible, so
 * each switch hides just that fragment.
 */
package com.sk.weichat.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Shows one of several fragments in a container: each is added once, then shown or hidden. */
public class FragmentSwitcher {

    private final FragmentActivity activity;
    private final int containerId;
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * The fragment made visible by the last showFragment; it starts as null, so the first call
     * hides nothing.
     */
    private Fragment shown;

    public FragmentSwitcher(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    /** The fragments in tab order. */
    public void addFragments(Fragment... added) {
        Collections.addAll(fragments, added);
    }

    /** Shows the fragment at the position and hides the one shown before. */
    public void showFragment(int position) {
        // A position outside the added fragments throws IndexOutOfBoundsException.
        Fragment fragment = fragments.get(position);
        // Asking for the fragment already shown does nothing and starts no transaction.
        if (fragment == shown) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (shown != null) {
            transaction.hide(shown);
        }
        // isAdded decides between show and add, so a fragment is added to the container only once.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        // commitAllowingStateLoss still commits after the activity has saved its state, but that
        // change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        // shown is updated right away, even though the transaction runs later, so a second call at
        // once compares against the new fragment.
        shown = fragment;
    }
}
