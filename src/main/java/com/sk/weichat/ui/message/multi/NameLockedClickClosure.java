/*
 * Replays an intercepted click: run passes the three stored objects, cast by position, to
 * NameLockedClickListener.showNameLockedTip.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs NameLockedClickListener.showNameLockedTip when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class NameLockedClickClosure extends AroundClosure {
    public NameLockedClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args given to run are never read and null is always returned; a state array in
        // another order fails the casts.
        NameLockedClickListener.showNameLockedTip((NameLockedClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
