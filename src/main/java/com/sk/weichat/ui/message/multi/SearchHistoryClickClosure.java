/*
 * Lets the click aspect proceed into SearchHistoryClickListener.handleClick: run ignores its own
 * args and casts the captured state slots by position, so an array in another order fails with
 * ClassCastException.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs SearchHistoryClickListener.handleClick when the click aspect proceeds.
 * State, as the site builds it: listener, view, join point.
 */
public class SearchHistoryClickClosure extends AroundClosure {
    public SearchHistoryClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SearchHistoryClickListener.handleClick((SearchHistoryClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        // The handler returns nothing, so proceeding always yields null.
        return null;
    }
}
