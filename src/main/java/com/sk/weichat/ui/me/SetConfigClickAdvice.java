/*
 * Wraps a SetConfigClickHandler click as an AspectJ around closure whose run calls the handler's
 * static doClick.
 */
package com.sk.weichat.ui.me;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetConfigClickAdvice extends AroundClosure {
    public SetConfigClickAdvice(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {
        // Uses state rather than the argument: handler at index 0, view at 1, join point at 2;
        // returns null.
        Object[] obj = this.state;
        SetConfigClickHandler.doClick((SetConfigClickHandler) obj[0], (View) obj[1], (JoinPoint) obj[2]);
        return null;
    }
}
