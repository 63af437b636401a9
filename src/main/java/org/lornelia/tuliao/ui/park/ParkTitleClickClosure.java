/*
 * Defers a call to ParkTitleClickListener.handleClick. run ignores its own argument and casts the
 * state slots in order as listener, view and join point.
 */
package org.lornelia.tuliao.ui.park;

import android.view.View;

import e.a.b.b.a_2;

import org.aspectj.lang.JoinPoint;

public class ParkTitleClickClosure extends a_2 {
    public ParkTitleClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ParkTitleClickListener.handleClick((ParkTitleClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
