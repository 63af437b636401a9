package com.sk.weichat.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for radio popup option clicks. State is [popup, view, joinPoint] and the result is
 * always null.
 */
public class OptionClickClosure extends AroundClosure {
    public OptionClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts rely on the caller's array order, and a mismatch throws ClassCastException.
        SelectRadioPopupWindow.handleOptionClick(
                (SelectRadioPopupWindow) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
