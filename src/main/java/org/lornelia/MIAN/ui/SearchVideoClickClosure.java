/*
 * Lets around advice proceed into the activity's static click dispatcher; a cast fails with
 * ClassCastException if the state array given to the constructor is built in another order.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * State order is activity, view, join point, matching SearchVideoActivity.dispatchClick.
 */
public class SearchVideoClickClosure extends AroundClosure {
    public SearchVideoClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SearchVideoActivity.dispatchClick((SearchVideoActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
