package com.sk.weichat.ui.message;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure: state holds the target, the clicked view and the join point.
public class InstantMessageActivityD2Invoker extends AroundClosure {
    public InstantMessageActivityD2Invoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // args is ignored. state[0] must be the nested InstantMessageD2ClickHandler, state[1] the
        // clicked View and state[2] the JoinPoint.
        InstantMessageActivity.InstantMessageD2ClickHandler.handleClick((InstantMessageActivity.InstantMessageD2ClickHandler) state[0], (View) state[1], (JoinPoint) state[2]);
        // Always null, since the advised click method returns nothing.
        return null;
    }
}
