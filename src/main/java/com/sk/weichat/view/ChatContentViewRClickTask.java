/*
 * AspectJ around-closure whose state array holds the listener, the clicked View and the JoinPoint,
 * in that order; run casts them back, calls ChatWebViewClickListener.handleOpenWebView and returns
 * null.
 */
package com.sk.weichat.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatContentViewRClickTask extends AroundClosure {
    public ChatContentViewRClickTask(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatWebViewClickListener.handleOpenWebView((ChatWebViewClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
