/*
 * AroundClosure whose run calls AnotherMeFragment.handleUploadPermission with state slot 0 as the
 * fragment and slot 1 as the join point, and then returns null.
 */
package org.lornelia.vestbag.ui.mine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParkFragmentRunner extends AroundClosure {
    public ParkFragmentRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AnotherMeFragment.handleUploadPermission((AnotherMeFragment) (state[0]), (JoinPoint) (state[1]));
        return null;
    }
}
