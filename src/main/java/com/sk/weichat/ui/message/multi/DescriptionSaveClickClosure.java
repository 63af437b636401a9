/*
 * Replays an intercepted click: run passes the stored listener, view and join point, cast by
 * position, to DescriptionSaveClickListener's static handler.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs DescriptionSaveClickListener.handleClick when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class DescriptionSaveClickClosure extends AroundClosure {
    public DescriptionSaveClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args given to run are never read and null is always returned; a state array in
        // another order fails the casts.
        DescriptionSaveClickListener.handleClick((DescriptionSaveClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
