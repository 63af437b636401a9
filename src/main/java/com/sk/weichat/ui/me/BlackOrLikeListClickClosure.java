/*
 * Around-closure for AspectJ advice: run ignores its args and passes the captured activity,
 * clicked View and JoinPoint to BlackOrLikeListActivity.handleClick, returning null afterwards.
 */
package com.sk.weichat.ui.me;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BlackOrLikeListClickClosure extends AroundClosure {
    public BlackOrLikeListClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BlackOrLikeListActivity.handleClick((BlackOrLikeListActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
