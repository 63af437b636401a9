package com.sk.weichat.ui.message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure: state holds the target activity and the join point.
public class ChatActivityGInvoker extends AroundClosure {
    public ChatActivityGInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // args is ignored; state[0] must be the ChatActivity and state[1] its JoinPoint, or the
        // casts fail.
        ChatActivity.aroundBodyG((ChatActivity) state[0], (JoinPoint) state[1]);
        // Always null, since the advised body returns nothing.
        return null;
    }
}
