/*
 * Around-advice closure that forwards the stored click to QuXianThirdClickListener.handleClick
 * when the advice proceeds.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class QuXianThirdClickInvoker  extends AroundClosure {
    public QuXianThirdClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Expects state as listener, view, join point; run's args are ignored.
        QuXianThirdClickListener.handleClick((QuXianThirdClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
