/*
 * Lets around advice proceed into ChooseSexActivity.handleClick, reading the activity, the clicked
 * view and the join point from the captured state in that order.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChooseSexClickClosure extends AroundClosure {
    public ChooseSexClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChooseSexActivity.handleClick((ChooseSexActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}
