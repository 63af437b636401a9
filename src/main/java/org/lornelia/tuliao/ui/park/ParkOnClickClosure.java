/*
 * Built by ParkFragment.onClick. run ignores its argument and casts the state slots back as
 * fragment, view and join point for ParkFragment.handleClick.
 */
package org.lornelia.tuliao.ui.park;

import android.view.View;

import e.a.b.b.a_2;

import org.aspectj.lang.JoinPoint;

public class ParkOnClickClosure extends a_2 {
    public ParkOnClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ParkFragment.handleClick((ParkFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
