/*
 * An AspectJ around-closure: when the aspect proceeds, it unpacks its three-slot state into the
 * save-images listener's static handler.
 */
package com.sk.weichat.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs SaveImageOptionsListener.handleSaveOptions when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class SaveImageOptionsClosure extends AroundClosure {
    public SaveImageOptionsClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // A different slot order at the building site fails at these casts; null is returned
        // because the handler is void.
        SaveImageOptionsListener.handleSaveOptions((SaveImageOptionsListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
