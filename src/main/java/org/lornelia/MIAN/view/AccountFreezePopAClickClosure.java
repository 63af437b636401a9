/*
 * Lets ClickFilterAspect run AccountFreezePop.KnowClickListener's click handler through an AspectJ
 * around closure.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class AccountFreezePopAClickClosure extends AroundClosure {
    public AccountFreezePopAClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state array is read by position (listener, clicked view, join point), so it must be
        // built in that order; the args parameter is ignored.
        AccountFreezePop.KnowClickListener.handleClick((AccountFreezePop.KnowClickListener) state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
