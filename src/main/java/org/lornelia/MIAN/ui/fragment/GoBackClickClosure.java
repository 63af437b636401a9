/*
 * An AspectJ around-closure: run ignores its parameter, reads the state array given at
 * construction, and calls AnotherMeFragment.handleViewClick with slot 0 as the fragment, slot 1 as
 * the View and slot 2 as the JoinPoint, returning null.
 */
package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GoBackClickClosure extends AroundClosure {
    public GoBackClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) throws NoSuchMethodException {
        final Object[] args = this.state;
        // The casts depend on the slot order fixed by whoever builds the array, so a different
        // order throws ClassCastException here.
        AnotherMeFragment.handleViewClick(((AnotherMeFragment)(args[0])) , (View)(args[1]),(JoinPoint) args[2]);
        return null;
    }
}
