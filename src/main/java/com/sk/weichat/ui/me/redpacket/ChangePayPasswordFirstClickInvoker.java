/*
 * Closure for an AspectJ around advice: when the advice proceeds, run calls
 * ChangePayPasswordFirstClickListener.doClick with the click captured when the closure was built.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * 更改支付密码执行点击执行器
 */
public class ChangePayPasswordFirstClickInvoker extends AroundClosure {
    public ChangePayPasswordFirstClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts depend on state holding listener, view and join point in that order; the args
        // passed to run are ignored.
        ChangePayPasswordFirstClickListener.doClick((ChangePayPasswordFirstClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
