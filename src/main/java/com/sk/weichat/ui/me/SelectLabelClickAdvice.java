/*
 * Wraps a SelectLabelClickHandler click as an AspectJ around closure whose run calls the handler's
 * static doClick.
 */
package com.sk.weichat.ui.me;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectLabelClickAdvice extends AroundClosure {
    public SelectLabelClickAdvice(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {
        // Reads only state, never the argument array: handler at index 0, view at 1, join point at
        // 2.
        Object[] obj = this.state;
        SelectLabelClickHandler.doClick((SelectLabelClickHandler) obj[0], (View) obj[1], (JoinPoint) obj[2]);
        return null;
    }
}
