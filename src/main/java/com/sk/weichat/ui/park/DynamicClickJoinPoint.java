package com.sk.weichat.ui.park;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure for a click join point; state holds the listener, the view and the join point,
 * and run hands them to MomentsPublishClickListener.launchPublish.
 */
public class DynamicClickJoinPoint extends AroundClosure {
    public DynamicClickJoinPoint(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        MomentsPublishClickListener.launchPublish((MomentsPublishClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
