/*
 * Closure whose run takes a PayClickListener, view and join point from state indexes 0 to 2 and
 * passes them to PayClickListener.handleClick.
 */
package com.sk.weichat.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class PayClickClosure extends AroundClosure {
    public PayClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PayClickListener.handleClick((PayClickListener)state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
