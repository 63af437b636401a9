/*
 * AspectJ around-closure whose state array holds the listener, the clicked View and the JoinPoint,
 * in that order; run casts them back, calls ChatMessageWebViewListener.handleOpenWebView and
 * returns null.
 */
package com.sk.weichat.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatContentViewSClickTask extends AroundClosure {
    public ChatContentViewSClickTask(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ChatMessageWebViewListener.handleOpenWebView((ChatMessageWebViewListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
