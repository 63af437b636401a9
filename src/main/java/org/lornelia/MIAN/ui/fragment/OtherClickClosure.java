/*
 * An AspectJ around-closure: run ignores its parameter and calls
 * RechargeClickListener.openRecharge with state slots 0, 1 and 2 as the listener, the clicked View
 * and the JoinPoint. The array must be built in that order or the casts fail.
 */
package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OtherClickClosure extends AroundClosure {
    public OtherClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        final Object[] args = this.state;
        RechargeClickListener.openRecharge(((RechargeClickListener)(args[0])) , (View)(args[1]), (JoinPoint) (args[2]));
        return null;
    }
}
