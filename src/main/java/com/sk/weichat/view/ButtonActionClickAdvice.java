/*
 * Around-advice closure that, once the click aspect proceeds, passes the captured handler, View
 * and JoinPoint to ButtonActionHandler.handleClick.
 */
package com.sk.weichat.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ButtonActionClickAdvice extends AroundClosure {
    public ButtonActionClickAdvice(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        ButtonActionHandler.handleClick(((ButtonActionHandler) arrayOfObject[0]), (android.view.View) arrayOfObject[1], (JoinPoint) arrayOfObject[2]);
        // Returns null because the wrapped static handler yields no value.
        return null;
    }
}
