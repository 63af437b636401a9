/*
 * Around-closure for NearbyAspectFClick: run ignores its arguments, calls onClickBody with the
 * three values stored in state at construction, and always returns null.
 */
package com.sk.weichat.ui.nearby;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NearbyClickClosure5 extends AroundClosure {
    public NearbyClickClosure5(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NearbyAspectFClick.onClickBody((NearbyAspectFClick) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
