/*
 * An AspectJ around-closure: when the aspect proceeds, it unpacks its three-slot state and passes
 * it on to the cancel listener's static handler.
 */
package com.sk.weichat.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs CancelDialogListener.handleCancel when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class CancelDialogClosure extends AroundClosure {
    public CancelDialogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // A different slot order at the building site fails at these casts; null is returned
        // because the handler is void.
        CancelDialogListener.handleCancel((CancelDialogListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
