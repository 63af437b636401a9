/*
 * Lets the click aspect proceed into CloseClickListener.onClickBody: run ignores its own args and
 * casts the captured state slots by position, so an array in another order fails with
 * ClassCastException.
 */
package com.sk.weichat.ui.share;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs CloseClickListener.onClickBody when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class CloseClickClosure extends AroundClosure {
    public CloseClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CloseClickListener.onClickBody((CloseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        // The handler returns nothing, so proceeding always yields null.
        return null;
    }
}
