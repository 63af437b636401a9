/*
 * An AspectJ around-closure: when the aspect proceeds, it unpacks its three-slot state and calls
 * the dismiss listener's static handler.
 */
package com.sk.weichat.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs DismissDialogListener.handleDismiss when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class DismissDialogClosure extends AroundClosure {
    public DismissDialogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Casting follows the slot order; null is returned because the handler is void.
        DismissDialogListener.handleDismiss((DismissDialogListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
