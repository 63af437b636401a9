/*
 * AspectJ around-closure whose state array holds the listener, the clicked View and the JoinPoint,
 * in that order; run casts them back, calls UrlOpenClickListener.handleOpenUrl and returns null.
 */
package com.sk.weichat.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatContentViewTClickTask extends AroundClosure {
    public ChatContentViewTClickTask(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        UrlOpenClickListener.handleOpenUrl((UrlOpenClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
