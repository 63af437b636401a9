package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

// Around-advice closure that forwards the woven click to the fragment's handler.
public class FragmentClickAdvice extends AroundClosure {
    public FragmentClickAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // State holds the fragment, the clicked view and the join point in that order; the casts
        // fail if the weaving packs them differently.
        MessageCenterFragment.handleClick((MessageCenterFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
