package com.sk.weichat.ui.message;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure: state holds the target, the clicked view and the join point.
public class SelectNewContactsActivityAInvoker extends AroundClosure {
    public SelectNewContactsActivityAInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // args is ignored. state[0] must be a SelectNewContactsClickHandler, state[1] the clicked
        // View and state[2] the JoinPoint.
        SelectNewContactsClickHandler.handleClick((SelectNewContactsClickHandler) state[0], (View) state[1], (JoinPoint) state[2]);
        // Always null, since the advised click method returns nothing.
        return null;
    }
}
