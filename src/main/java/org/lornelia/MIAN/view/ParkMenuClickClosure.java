/*
 * Lets ClickFilterAspect run a deferred ParkMenuPop.ParkTitle2ClickListener click: the state holds
 * the listener, the view and the join point in order, and run passes them to handleClick and
 * returns null.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class ParkMenuClickClosure extends AroundClosure {
    public ParkMenuClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ParkMenuPop.ParkTitle2ClickListener.handleClick((ParkMenuPop.ParkTitle2ClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
