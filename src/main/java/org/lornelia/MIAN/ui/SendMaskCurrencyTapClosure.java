/*
 * Lets around advice proceed into SendMaskCurrencyTapHandler.dispatchClick, reading the handler,
 * the clicked view and the join point from the captured state in that order.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SendMaskCurrencyTapClosure extends AroundClosure {
    public SendMaskCurrencyTapClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SendMaskCurrencyTapHandler.dispatchClick((SendMaskCurrencyTapHandler) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}
