package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import e.a.b.b.a_2;

/**
 * Invoker for the third WxPayAdd click. The state array holds listener, view and join point in
 * that order.
 */
public class WxPayAddThirdClickInvoker extends a_2{
    public WxPayAddThirdClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WxPayAddThirdClickListener.handleClick((WxPayAddThirdClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
