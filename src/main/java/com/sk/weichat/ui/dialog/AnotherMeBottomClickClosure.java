/*
 * Wraps an option tap for the AspectJ around advice: run passes the popup, the view and the join
 * point from state to onItemClickAdvice and returns null.
 */
package com.sk.weichat.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AnotherMeBottomClickClosure extends AroundClosure {
    public AnotherMeBottomClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AnotherMeBottomPopupWindow.onItemClickAdvice((AnotherMeBottomPopupWindow) state[0], (View) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
