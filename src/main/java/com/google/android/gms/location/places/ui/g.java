/*
 * Closure for h's click advice: run unpacks the listener, view and join point in the order
 * h.onClick packs them, then calls h.a.
 */
package com.google.android.gms.location.places.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class g extends org.aspectj.runtime.internal.AroundClosure {
    public g(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] allArgs) {
        Object[] state = this.state;
        h.a((h) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
