/*
 * Closure that replays a view action click: run reads the ViewActionHandler, clicked View and
 * JoinPoint from state, ignores its own argument, and calls ViewActionHandler.handleClick.
 */
package com.sk.weichat.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewActionClickAdvice extends AroundClosure {
    public ViewActionClickAdvice(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        ViewActionHandler.handleClick(((ViewActionHandler) arrayOfObject[0]), (android.view.View) arrayOfObject[1], (JoinPoint) arrayOfObject[2]);
        return null;
    }
}
