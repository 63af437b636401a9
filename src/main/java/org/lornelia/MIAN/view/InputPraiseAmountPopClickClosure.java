/*
 * Lets ClickFilterAspect run InputPraiseAmountPop.handleClick when it proceeds a click join point
 * wrapped in this closure.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class InputPraiseAmountPopClickClosure extends AroundClosure {
    public InputPraiseAmountPopClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state holds the popup, the view and the join point at indexes 0 to 2.
        InputPraiseAmountPop.handleClick((InputPraiseAmountPop) state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
