/*
 * Replays an intercepted click: run passes the stored listener, view and join point, cast by
 * position, to DescriptionChangeClickListener.submitDescription.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs DescriptionChangeClickListener.submitDescription when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class DescriptionChangeClickClosure extends AroundClosure {
    public DescriptionChangeClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // run ignores its own args and always returns null; slot 0 must be the listener, 1 the
        // view, 2 the join point, or a cast throws.
        DescriptionChangeClickListener.submitDescription((DescriptionChangeClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
