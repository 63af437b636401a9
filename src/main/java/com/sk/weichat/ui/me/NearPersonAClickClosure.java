/*
 * Around-closure for AspectJ advice: run ignores its args and passes the captured listener,
 * clicked View and JoinPoint to NearPersonAClickListener.closeScreen, returning null afterwards.
 */
package com.sk.weichat.ui.me;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NearPersonAClickClosure extends AroundClosure {
    public NearPersonAClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NearPersonAClickListener.closeScreen((NearPersonAClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
