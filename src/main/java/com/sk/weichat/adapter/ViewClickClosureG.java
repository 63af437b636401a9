/*
 * run ignores its argument and casts the construction-time state in fixed order: slot 0 to
 * ClickAspectW, slot 1 to the View, slot 2 to the JoinPoint. It then returns null.
 */
package com.sk.weichat.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that forwards the click to ClickAspectW.handleClick.
public class ViewClickClosureG extends AroundClosure {
    public ViewClickClosureG(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] riddleState = this.state;
        ClickAspectW.handleClick((ClickAspectW) riddleState[0], (View) riddleState[1], (JoinPoint) riddleState[2]);
        return null;
    }
}
