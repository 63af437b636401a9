/*
 * Wraps the fragment, clicked view and join point in a closure that ClickFilterAspect receives in
 * place of the click body; run unpacks state slots 0, 1 and 2 in that order, calls
 * ParkFragment.handleClick and returns null.
 */
package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class ParkClickAction extends AroundClosure {
    public ParkClickAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ParkFragment fragment = (ParkFragment) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        ParkFragment.handleClick(fragment, view, joinPoint);
        return null;
    }
}
