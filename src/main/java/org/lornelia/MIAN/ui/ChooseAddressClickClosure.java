package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * State order is activity, view, join point; run always returns null after the call.
 */
public class ChooseAddressClickClosure extends AroundClosure {
    public ChooseAddressClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChooseAddressActivity.handleClick((ChooseAddressActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}
