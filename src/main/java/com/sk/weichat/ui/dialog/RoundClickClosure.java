/*
 * Closure that RoundCloseButtonPopupWindow.onClick hands to ClickFilterAspect.aroundClick; run
 * takes the popup, view and join point from state and calls handleViewClick.
 */
package com.sk.weichat.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class RoundClickClosure extends AroundClosure {
    public RoundClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RoundCloseButtonPopupWindow.handleViewClick((RoundCloseButtonPopupWindow)state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
