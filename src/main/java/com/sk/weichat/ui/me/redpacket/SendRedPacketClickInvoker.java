/*
 * Around-advice closure that forwards the stored click to the static
 * SendRedPacketActivity.handleClick when the advice proceeds.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class SendRedPacketClickInvoker extends AroundClosure {
    public SendRedPacketClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[0] is the activity itself, then the view and the join point.
        SendRedPacketActivity.handleClick((SendRedPacketActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
