package com.sk.weichat.ui.park;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure for a click join point; state holds the listener, the view and the join point,
 * passed on to RetryClickListener.onRetryClicked.
 */
public class SearchRetryClickJoinPoint extends AroundClosure {
    public SearchRetryClickJoinPoint(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        RetryClickListener.onRetryClicked((RetryClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
