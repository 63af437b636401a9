/*
 * AspectJ around-closure for a RadioFragment click. The state array holds the fragment, the View
 * and the join point, in that order. run ignores its args, calls RadioFragment.handleClick and
 * returns null.
 */
package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RadioFragmentClickClosure extends AroundClosure {
    public RadioFragmentClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RadioFragment.handleClick((RadioFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
