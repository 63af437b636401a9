/*
 * Lets ClickFilterAspect run RadioTitle1ClickListener.handleClick when it proceeds a click join
 * point wrapped in this closure.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class MenuRadioPopAClickClosure extends AroundClosure {
    public MenuRadioPopAClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state holds the listener, the view and the join point at indexes 0 to 2.
        RadioTitle1ClickListener.handleClick((RadioTitle1ClickListener) state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
