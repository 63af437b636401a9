/*
 * Closure that MembershipClickListener.onClick hands to ClickFilterAspect.aroundClick; run takes
 * the listener, view and join point from state, by index, and calls openMembershipCenter.
 */
package com.sk.weichat.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class MembershipClickClosure extends AroundClosure {
    public MembershipClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MembershipClickListener.openMembershipCenter((MembershipClickListener)state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
