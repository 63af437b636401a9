/*
 * Forwards a deferred click to AnotherMeFragment.handleClick once around advice proceeds. The
 * state array must hold the fragment, the clicked View and the join point in that order, and run
 * returns null.
 */
package org.lornelia.littlemask.ui.profile;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParkClickClosure extends AroundClosure {
    public ParkClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws NoSuchMethodException {
        Object[] state = this.state;
        AnotherMeFragment.handleClick((AnotherMeFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
