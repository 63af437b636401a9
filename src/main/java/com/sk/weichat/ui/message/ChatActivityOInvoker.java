package com.sk.weichat.ui.message;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure: state holds the target, the clicked view and the join point.
public class ChatActivityOInvoker extends AroundClosure {
    public ChatActivityOInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // args is ignored; state must keep the order handler, clicked view, join point, or the
        // casts here throw ClassCastException.
        ChatActivityOClickHandler.handleClick((ChatActivityOClickHandler) state[0], (View) state[1], (JoinPoint) state[2]);
        // Always null, since the advised click method returns nothing.
        return null;
    }
}
