/*
 * AroundClosure whose run calls AnotherMeFragment.handleViewClick with state slots 0, 1 and 2 as
 * the fragment, the clicked View and the join point; it returns null and declares
 * NoSuchMethodException.
 */
package org.lornelia.vestbag.ui.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParkFragmentViewRunner extends AroundClosure {
    public ParkFragmentViewRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws NoSuchMethodException {
        Object[] state = this.state;
        AnotherMeFragment.handleViewClick((AnotherMeFragment) (state[0]), (View) (state[1]), (JoinPoint) (state[2]));
        return null;
    }
}
