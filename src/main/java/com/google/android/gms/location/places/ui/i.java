/*
 * Closure for j's click advice: run unpacks the listener, view and join point in the order
 * j.onClick packs them, then calls j.a.
 */
package com.google.android.gms.location.places.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class i extends org.aspectj.runtime.internal.AroundClosure {
    public i(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] allArgs) {
        Object[] state = this.state;
        j.a((j) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
