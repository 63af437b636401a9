package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import e.a.b.b.a_2;

import org.aspectj.lang.c_2;

// Around-advice closure that forwards the woven click to the fragment's handler.
public class FragmentClickAdvice extends a_2 {
    public FragmentClickAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // State holds the fragment, the clicked view and the join point in that order; the casts
        // fail if the weaving packs them differently.
        MessageCenterFragment.handleClick((MessageCenterFragment) state[0], (View) state[1], (c_2) state[2]);
        return null;
    }
}
