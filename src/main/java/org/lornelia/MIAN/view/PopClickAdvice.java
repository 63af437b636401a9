package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that calls SetRedEnvelopePhotoTipPop.handleClick. Its state must be popup, view, join
 * point.
 */
public class PopClickAdvice extends AroundClosure {
    public PopClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SetRedEnvelopePhotoTipPop.handleClick((SetRedEnvelopePhotoTipPop) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
