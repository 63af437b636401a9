/*
 * Runs ParkFragment.handleClick when ClickFilterAspect's around advice proceeds.
 * ParkFragment.onClick builds the state array with the fragment, View and join point, and run
 * returns null.
 */
package org.lornelia.littlemask.ui.profile;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParkFragmentClickClosure extends AroundClosure {
    public ParkFragmentClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ParkFragment.handleClick((ParkFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
