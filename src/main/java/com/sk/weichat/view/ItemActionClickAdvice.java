/*
 * Closure whose run forwards the captured ItemActionHandler, clicked View and JoinPoint, taken
 * from state in that order, to ItemActionHandler.handleClick; its argument array is not used.
 */
package com.sk.weichat.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ItemActionClickAdvice extends AroundClosure {
    public ItemActionClickAdvice(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        ItemActionHandler.handleClick(((ItemActionHandler) arrayOfObject[0]), (android.view.View) arrayOfObject[1], (JoinPoint) arrayOfObject[2]);
        return null;
    }
}
