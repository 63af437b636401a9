/*
 * Holds an AnotherMeFragment and its join point in the state array. When around advice proceeds,
 * run hands both to AnotherMeFragment.handleUploadFile and returns null.
 */
package org.lornelia.littlemask.ui.profile;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParkCheckedClosure extends AroundClosure {
    public ParkCheckedClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AnotherMeFragment.handleUploadFile((AnotherMeFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
