/*
 * Defers a call to AnotherMeFragment.handleEvent. run ignores its own argument and casts the state
 * slots as fragment (0) and join point (1).
 */
package org.lornelia.tuliao.ui.park;

import e.a.b.b.a_2;

import org.aspectj.lang.JoinPoint;

public class ParkEventClosure extends a_2 {
    public ParkEventClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AnotherMeFragment.handleEvent((AnotherMeFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
