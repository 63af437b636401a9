/*
 * Around-advice closure that forwards the stored click to QuXianFirstClickListener.handleClick
 * when the advice proceeds.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class QuXianFirstClickInvoker extends AroundClosure {
    public QuXianFirstClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Expects state as listener, view, join point; run's args are ignored.
        QuXianFirstClickListener.handleClick((QuXianFirstClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
