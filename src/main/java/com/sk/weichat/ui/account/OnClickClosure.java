/*
 * Lets ClickFilterAspect's around advice resume a click for LoginActivity: run unpacks the saved
 * state and calls its static dispatchClick.
 */
package com.sk.weichat.ui.account;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {
    public OnClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Expects state as activity, view, join point; args is not used.
        Object[] state = this.state;
        LoginActivity.dispatchClick((LoginActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
