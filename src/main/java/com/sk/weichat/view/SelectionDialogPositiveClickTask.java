/*
 * AspectJ closure whose state array holds the listener, the View and the JoinPoint, in that order;
 * run casts them back, calls SelectionDialogPositiveClickListener.onClickAdvice and returns null.
 */
package com.sk.weichat.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectionDialogPositiveClickTask extends AroundClosure {
    public SelectionDialogPositiveClickTask(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectionDialogPositiveClickListener.onClickAdvice((SelectionDialogPositiveClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
