/*
 * Holds the ManagerClickListener, the clicked View and a JoinPoint in state slots 0 to 2; run
 * ignores its args, calls ManagerClickListener.handleClick with them and returns null.
 */
package com.sk.weichat.ui.live.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ManagerClickClosure extends AroundClosure {
    public ManagerClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public java.lang.Object run(java.lang.Object[] args) {
        java.lang.Object[] state = this.state;
        ManagerClickListener.handleClick((ManagerClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
