/*
 * Lets around advice proceed by calling the activity's own onClick with the view from state slot
 * one; slot zero holds the activity.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChooseAddressClickClosure extends AroundClosure {
    public ChooseAddressClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((ChooseAddressActivity) state[0]).onClick((View) state[1]);
        return null;
    }

}
