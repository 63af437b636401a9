/*
 * Lets the click aspect proceed into FavoriteClickListener.onClickBody: run ignores its own args
 * and casts the captured state slots by position, so an array in another order fails with
 * ClassCastException.
 */
package com.sk.weichat.ui.park;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs FavoriteClickListener.onClickBody when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class SlideParkClickClosure extends AroundClosure {
    public SlideParkClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FavoriteClickListener.onClickBody((FavoriteClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        // The handler returns nothing, so proceeding always yields null.
        return null;
    }
}
