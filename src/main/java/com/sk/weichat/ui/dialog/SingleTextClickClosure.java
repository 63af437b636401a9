/*
 * Unpacks the dialog, view and join point held in its state, in that order, and passes them to
 * SingleTextDialogView.onButtonClickAdvice. It ignores the arguments given to run and returns
 * null.
 */
package com.sk.weichat.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-closure that runs the original click body of SingleTextDialogView.
public class SingleTextClickClosure extends AroundClosure {
    public SingleTextClickClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        SingleTextDialogView.onButtonClickAdvice((SingleTextDialogView) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
