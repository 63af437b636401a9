/*
 * Replays an intercepted click: run passes the three stored objects, cast by position, to
 * GroupFeaturesClickListener's static handler.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs GroupFeaturesClickListener.handleClick when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class GroupFeaturesClickClosure extends AroundClosure {
    public GroupFeaturesClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args given to run are never read and null is always returned; a state array in
        // another order fails the casts.
        GroupFeaturesClickListener.handleClick((GroupFeaturesClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
