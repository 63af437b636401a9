/*
 * Holds a listener, a View and a JoinPoint in state slots 0 to 2, and run passes them to
 * ViewClickListener.handleClick, ignoring its own args.
 */
package com.sk.weichat.ui.live.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ListenerClickClosure extends AroundClosure {
    public ListenerClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        ViewClickListener.handleClick((ViewClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
