/*
 * Replays an intercepted click: run passes the three stored objects, cast by position, to
 * NameInputClickListener.validateAndSaveName.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs NameInputClickListener.validateAndSaveName when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class NameInputClickClosure extends AroundClosure {
    public NameInputClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // run ignores its own args and always returns null; slot 0 must be the listener, 1 the
        // view, 2 the join point, or a cast throws.
        NameInputClickListener.validateAndSaveName((NameInputClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
