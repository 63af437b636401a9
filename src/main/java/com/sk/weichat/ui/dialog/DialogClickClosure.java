/*
 * Unpacks the listener, view and join point stored in its state, in that order, and passes them to
 * DialogClickListener.handleClick. It ignores the arguments given to run and returns null.
 */
package com.sk.weichat.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the original click body of DialogClickListener.
public class DialogClickClosure extends AroundClosure {
    public DialogClickClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        DialogClickListener.handleClick((DialogClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
