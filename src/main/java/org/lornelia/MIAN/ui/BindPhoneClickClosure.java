/*
 * Lets around advice proceed into BindPhoneActivity.handleClick, reading the activity, the clicked
 * view and the join point from the captured state in that order.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BindPhoneClickClosure extends AroundClosure {
    public BindPhoneClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BindPhoneActivity.handleClick((BindPhoneActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
