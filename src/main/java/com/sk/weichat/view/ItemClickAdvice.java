/*
 * Wraps a chat item click so the click aspect can decide whether it happens; run casts state slots
 * 0, 1 and 2 to ItemClickListener, View and JoinPoint and calls ItemClickListener.handleClick.
 */
package com.sk.weichat.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ItemClickAdvice extends AroundClosure {
    public ItemClickAdvice(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        ChatContentView.ChatContentAdapter.ItemClickListener.handleClick(((ChatContentView.ChatContentAdapter.ItemClickListener) arrayOfObject[0]), (android.view.View) arrayOfObject[1], (JoinPoint) arrayOfObject[2]);
        return null;
    }
}
