/*
 * Lets around advice proceed into MainActivity.handleClick, reading the activity, the clicked view
 * and the join point from the captured state in that order.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainClickClosure extends AroundClosure {
    public MainClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainActivity.handleClick((MainActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
