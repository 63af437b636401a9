/*
 * Around-advice closure built by OpenPayCenterClickListener.onClick; when ClickFilterAspect's
 * advice proceeds, run calls openPayCenter to start the pay center.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class WxPayBlanceClickInvoker extends AroundClosure {
    public WxPayBlanceClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state comes from onClick as listener, view, join point, and the casts follow that order.
        OpenPayCenterClickListener.openPayCenter((OpenPayCenterClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
