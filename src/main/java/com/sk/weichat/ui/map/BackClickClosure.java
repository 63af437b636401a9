/*
 * Carries the listener, view and join point captured at a click and, when the aspect proceeds,
 * hands them to BackClickListener.finishHostActivity.
 */
package com.sk.weichat.ui.map;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs BackClickListener.finishHostActivity when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class BackClickClosure extends AroundClosure {
    public BackClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts fix the order of the state array; an array built in any other order fails here
        // with ClassCastException.
        BackClickListener.finishHostActivity((BackClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
