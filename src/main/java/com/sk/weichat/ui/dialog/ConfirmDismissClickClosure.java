/*
 * Closure handed to the click-filter aspect. When it runs, it unpacks the listener, view and join
 * point from its state, calls ConfirmDismissClickListener.handleClick and returns null.
 */
package com.sk.weichat.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfirmDismissClickClosure extends AroundClosure {
    public ConfirmDismissClickClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        ConfirmDismissClickListener.handleClick((ConfirmDismissClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
