/*
 * AspectJ around-closure for a recommend tab-title click. The state array holds the listener, the
 * clicked View and the join point, in that order. run ignores its args, passes them to
 * RecommendTabTitleClickListener.selectTab and returns null.
 */
package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecommendVideoClickClosure extends AroundClosure {
    public RecommendVideoClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RecommendTabTitleClickListener.selectTab((RecommendTabTitleClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
