/*
 * AspectJ closure whose state array holds the listener, the View and the JoinPoint, in that order;
 * run casts them back, calls SelectionDialogNegativeClickListener.onClickAdvice and returns null.
 */
package com.sk.weichat.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectionDialogNegativeClickTask extends AroundClosure {
    public SelectionDialogNegativeClickTask(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectionDialogNegativeClickListener.onClickAdvice((SelectionDialogNegativeClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
