/*
 * Lets ClickFilterAspect's around advice resume a click for DataDownloadClickListenerA: run
 * unpacks the saved state and calls its static dispatchClick.
 */
package com.sk.weichat.ui.account;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DataDownloadClickClosureA extends AroundClosure {
    public DataDownloadClickClosureA(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Expects state as listener, view, join point; args is not used.
        Object[] state = this.state;
        DataDownloadClickListenerA.dispatchClick((DataDownloadClickListenerA) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
