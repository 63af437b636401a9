/*
 * Closure that SelectRadioPopupWindow.onClick hands to ClickFilterAspect.aroundClick; run takes
 * the popup, view and join point from state and calls handleOptionClick.
 */
package com.sk.weichat.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class SelectRadioClickClosure extends AroundClosure {
    public SelectRadioClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectRadioPopupWindow.handleOptionClick((SelectRadioPopupWindow)state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
