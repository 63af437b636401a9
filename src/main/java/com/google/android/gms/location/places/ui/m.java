/*
 * Closure for n's click advice: run unpacks the listener, view and join point in the order
 * n.onClick packs them, then calls n.a.
 */
package com.google.android.gms.location.places.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class m extends org.aspectj.runtime.internal.AroundClosure {
    public m(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] allArgs) {
        Object[] state = this.state;
        n.a((n) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
