/*
 * AspectJ around closure that, when run, passes its stored handler, clicked view and join point to
 * the nested G click handler's static handleClick and returns null.
 */
package com.sk.weichat.ui.message;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure: state holds the target, the clicked view and the join point.
public class SelectNewGroupInstantActivityGInvoker extends AroundClosure {
    public SelectNewGroupInstantActivityGInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run arguments are ignored.
        SelectNewGroupInstantActivity.SelectNewGroupInstantGClickHandler.handleClick((SelectNewGroupInstantActivity.SelectNewGroupInstantGClickHandler) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
