/*
 * Runs a PayMaskCurrencyPopup click as an AspectJ closure by unpacking popup, view and join point
 * from its state array, in that order, and calling the static handleClick.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PayMaskCurrencyClickClosure extends AroundClosure {
    public PayMaskCurrencyClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        PayMaskCurrencyPopup.handleClick((PayMaskCurrencyPopup) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
