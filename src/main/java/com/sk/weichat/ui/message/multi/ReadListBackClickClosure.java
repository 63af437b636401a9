/*
 * Replays an intercepted click: run passes the stored listener, view and join point, cast by
 * position, to RoomReadListActivity$BackClickListener.finishActivity.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs RoomReadListActivity$BackClickListener.finishActivity when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class ReadListBackClickClosure extends AroundClosure {
    public ReadListBackClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args given to run are never read and null is always returned; a state array in
        // another order fails the casts.
        RoomReadListActivity$BackClickListener.finishActivity((RoomReadListActivity$BackClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
