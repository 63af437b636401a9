/*
 * Closure given to the click-filter aspect. Running it unpacks the listener, view and join point
 * from its state and calls InputCallbackClickListener.handleClick; it ignores the arguments given
 * to run and returns null.
 */
package com.sk.weichat.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InputCallbackClickClosure extends AroundClosure {
    public InputCallbackClickClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        InputCallbackClickListener.handleClick((InputCallbackClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
