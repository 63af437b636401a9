/*
 * Defers a call to AnotherMeFragment.handleClick. run ignores its own argument and casts the
 * inherited state slots in order as fragment, view and join point.
 */
package org.lornelia.tuliao.ui.park;

import android.view.View;

import e.a.b.b.a_2;

import org.aspectj.lang.JoinPoint;

public class ParkClickClosure extends a_2 {
    public ParkClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws NoSuchMethodException {
        Object[] state = this.state;
        AnotherMeFragment.handleClick((AnotherMeFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
