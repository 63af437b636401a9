package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs FiveStarPraisePop.onClick. Its state must be popup, view, join point.
 */
public class FiveStarPraiseClickAdvice extends AroundClosure {
    public FiveStarPraiseClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FiveStarPraisePop) state[0]).onClick((View) state[1]);
        return null;
    }
}
