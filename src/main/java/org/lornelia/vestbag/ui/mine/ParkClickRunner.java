/*
 * AroundClosure that ParkFragment.onClick hands to ClickFilterAspect; run unpacks the fragment,
 * the view and the join point in that order, calls ParkFragment.handleClick and returns null.
 */
package org.lornelia.vestbag.ui.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParkClickRunner extends AroundClosure {
    public ParkClickRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ParkFragment.handleClick((ParkFragment) (state[0]), (View) (state[1]), (JoinPoint) (state[2]));
        return null;
    }
}
