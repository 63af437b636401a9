/*
 * Keeps the fragment, the clicked view and the join point in its state array; run passes them to
 * CircleFragment.handleMoreClick, ignoring its argument and returning null.
 */
package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original click body of CircleFragment.
public class ViewClickJoinPoint extends AroundClosure {

    public ViewClickJoinPoint(Object[] methodState) {
        super(methodState);
    }

    @Override
    public Object run(Object[] state) {
        CircleFragment.handleMoreClick((CircleFragment) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
