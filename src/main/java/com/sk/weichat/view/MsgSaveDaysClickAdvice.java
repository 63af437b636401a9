/*
 * Closure created by OptionDialog.onClick; when the click aspect proceeds, run passes the dialog,
 * the tapped View and the JoinPoint to OptionDialog.dispatchClick in that slot order.
 */
package com.sk.weichat.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MsgSaveDaysClickAdvice extends AroundClosure {
    public MsgSaveDaysClickAdvice(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        OptionDialog.dispatchClick(((OptionDialog) arrayOfObject[0]), (android.view.View) arrayOfObject[1], (JoinPoint) arrayOfObject[2]);
        return null;
    }
}
