/*
 * Closure that replays an intercepted click: when the around advice proceeds, run unpacks the
 * listener, the clicked View and the JoinPoint from state, in that order, and calls
 * AdapterTypeClickListener.handleTypeClick.
 */
package com.sk.weichat.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdapterTypeClickAdvice extends AroundClosure {
    public AdapterTypeClickAdvice(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        AdapterTypeClickListener.handleTypeClick(((AdapterTypeClickListener) arrayOfObject[0]), (android.view.View) arrayOfObject[1], (JoinPoint) arrayOfObject[2]);
        return null;
    }
}
