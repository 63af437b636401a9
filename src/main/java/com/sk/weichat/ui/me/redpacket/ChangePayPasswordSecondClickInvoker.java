/*
 * Closure for an AspectJ around advice: when the advice proceeds, run calls
 * ChangePayPasswordSecondClickListener.finishActivity with the click captured when the closure was
 * built.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class ChangePayPasswordSecondClickInvoker extends AroundClosure {
    public ChangePayPasswordSecondClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts depend on state holding listener, view and join point in that order; a
        // mismatch fails with ClassCastException.
        ChangePayPasswordSecondClickListener.finishActivity((ChangePayPasswordSecondClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
