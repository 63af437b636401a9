/*
 * Lets around advice proceed into RedEnvelopeConfirmClickListener.handleClick, reading the
 * listener, the clicked view and the join point from the captured state in that order.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RedEnvelopePhotoClickClosure extends AroundClosure {
    public RedEnvelopePhotoClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RedEnvelopeConfirmClickListener.handleClick((RedEnvelopeConfirmClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
