/*
 * Around-advice closure that forwards the stored click to PayCenterSecondClickListener.handleClick
 * once the advice proceeds.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class PayCenterSecondClickInvoker extends AroundClosure {
    public PayCenterSecondClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Expects state as listener, view, join point; run's own args are not used.
        PayCenterSecondClickListener.handleClick((PayCenterSecondClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
