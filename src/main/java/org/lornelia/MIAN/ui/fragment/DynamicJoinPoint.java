/*
 * Keeps the fragment and the join point in its state array and, when run, passes them to
 * VideoFragment.openRecordActivity, ignoring the argument and returning null.
 */
package org.lornelia.MIAN.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original body of VideoFragment.openRecordActivity.
public class DynamicJoinPoint extends AroundClosure {

    public DynamicJoinPoint(Object[] clazzAndMethodState) {
        super(clazzAndMethodState);
    }

    @Override
    public Object run(Object[] state) {
        VideoFragment.openRecordActivity((VideoFragment) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
