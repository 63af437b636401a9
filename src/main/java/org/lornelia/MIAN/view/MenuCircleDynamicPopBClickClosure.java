/*
 * Lets ClickFilterAspect run Title2ClickListener.handleClick when it proceeds a click join point
 * wrapped in this closure.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class MenuCircleDynamicPopBClickClosure extends AroundClosure {
    public MenuCircleDynamicPopBClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state holds the listener, the view and the join point at indexes 0 to 2.
        Title2ClickListener.handleClick((Title2ClickListener) state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
