/*
 * Closure whose run ignores its arguments and calls ConfirmClickListener.confirmOnClick with the
 * listener, view and join point stored at construction, in that order; any other order fails the
 * casts.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfirmClickAdvice extends AroundClosure {
    public ConfirmClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ConfirmClickListener.confirmOnClick((ConfirmClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
