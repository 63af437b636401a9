/*
 * Carries a chat content click through the click aspect: state holds the ContentClickListener, the
 * View and the JoinPoint, and run hands all three to ContentClickListener.handleClick when the
 * advice proceeds.
 */
package com.sk.weichat.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContentClickAdvice extends AroundClosure {
    public ContentClickAdvice(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        ChatContentView.ChatContentAdapter.ContentClickListener.handleClick(((ChatContentView.ChatContentAdapter.ContentClickListener) arrayOfObject[0]), (android.view.View) arrayOfObject[1], (JoinPoint) arrayOfObject[2]);
        return null;
    }
}
