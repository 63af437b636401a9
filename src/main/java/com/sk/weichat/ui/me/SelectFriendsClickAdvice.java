/*
 * Wraps a SelectFriendsClickHandler click as an AspectJ around closure whose run calls the
 * handler's static doClick.
 */
package com.sk.weichat.ui.me;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectFriendsClickAdvice extends AroundClosure {
    public SelectFriendsClickAdvice(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {
        // Ignores the argument array; state must hold the handler, the view and the join point at
        // indexes 0, 1 and 2, or the casts fail.
        Object[] obj = this.state;
        SelectFriendsClickHandler.doClick((SelectFriendsClickHandler) obj[0], (View) obj[1], (JoinPoint) obj[2]);
        return null;
    }
}
