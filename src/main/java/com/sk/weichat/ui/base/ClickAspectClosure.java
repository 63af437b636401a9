/*
 * Around-closure that carries the click listener, view and join point in its state array and, when
 * run, forwards them to BaseRecAdapterClickListener.invokeClick.
 */
package com.sk.weichat.ui.base;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

/**
 * 点击切面的环绕闭包，转发到列表条目的点击处理
 */
public class ClickAspectClosure extends AroundClosure {
    public ClickAspectClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Reads the state given to the constructor, not run's args, so that array must hold
        // listener, view and join point in this order.
        BaseRecAdapterClickListener.invokeClick((BaseRecAdapterClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
