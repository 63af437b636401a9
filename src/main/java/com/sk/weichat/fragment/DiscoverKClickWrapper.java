/*
 * Stores the handler, the clicked View and the JoinPoint in slots 0 to 2 of the closure state. run
 * ignores its argument, calls DiscoverKClickHandler.dispatchClick with those stored slots and
 * returns null.
 */
package com.sk.weichat.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the woven click body.
public class DiscoverKClickWrapper extends AroundClosure {
    public DiscoverKClickWrapper(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] state2 = this.state;
        DiscoverKClickHandler.dispatchClick((DiscoverKClickHandler) state2[0], (View) state2[1], (JoinPoint) state2[2]);
        return null;
    }
}
