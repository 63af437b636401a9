package com.sk.weichat.ui.message;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure: state holds the target, the clicked view and the join point.
public class SystemMessageActivityLAInvoker extends AroundClosure {
    public SystemMessageActivityLAInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // args is ignored. state must hold the LA handler, the clicked view and the join point, in
        // that order, for these casts.
        SystemMessageAppealClickHandler.handleClick((SystemMessageAppealClickHandler) state[0], (View) state[1], (JoinPoint) state[2]);
        // Always null, since the advised click method returns nothing.
        return null;
    }
}
