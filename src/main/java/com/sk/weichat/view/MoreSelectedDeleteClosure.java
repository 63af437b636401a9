/*
 * An AspectJ around-closure: when the aspect proceeds, it unpacks its three-slot state into the
 * selection-delete listener's static handler.
 */
package com.sk.weichat.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs MoreSelectedDeleteListener.handleDelete when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class MoreSelectedDeleteClosure extends AroundClosure {
    public MoreSelectedDeleteClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slots must hold listener, view and join point in that order; null is returned
        // because the handler is void.
        MoreSelectedDeleteListener.handleDelete((MoreSelectedDeleteListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
