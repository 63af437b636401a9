/*
 * Holds the listener, view and join point so that the click aspect's around advice can later
 * proceed into the static onBackClick.
 */
package com.sk.im.audio;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs BackClickListener.onBackClick when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class BackClosure extends AroundClosure {
    public BackClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args parameter is ignored, and state must be in the order listener, view, join
        // point; the return is always null.
        BackClickListener.onBackClick((BackClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
