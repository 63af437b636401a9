/*
 * Lets the click aspect gate popup option clicks: run takes the OptionClickListener, the View and
 * the JoinPoint from state slots 0 to 2 and calls ActionPopup.OptionClickListener.handleClick.
 */
package com.sk.weichat.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PopupItemClickAdvice extends AroundClosure {
    public PopupItemClickAdvice(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        ActionPopup.OptionClickListener.handleClick(((ActionPopup.OptionClickListener) arrayOfObject[0]), (android.view.View) arrayOfObject[1], (JoinPoint) arrayOfObject[2]);
        return null;
    }
}
