/*
 * Around-advice closure that forwards the stored click to the static RedListActivity.handleClick
 * when the advice proceeds.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class RedListClickInvoker extends AroundClosure{
    public RedListClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[0] is the activity itself, then the view and the join point.
        RedListActivity.handleClick((RedListActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
