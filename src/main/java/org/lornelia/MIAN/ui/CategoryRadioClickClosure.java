/*
 * Lets around advice proceed into CategoryRadioActivity.onClickBody, reading the activity, the
 * clicked view and the join point from the captured state in that order.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CategoryRadioClickClosure extends AroundClosure {
    public CategoryRadioClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CategoryRadioActivity.onClickBody((CategoryRadioActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}
