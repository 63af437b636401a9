/*
 * AroundClosure created by ParkTitleClickListener.onClick; run unpacks the listener, the view and
 * the join point in that order and calls ParkTitleClickListener.handleClick, which switches the
 * pager tab.
 */
package org.lornelia.vestbag.ui.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParkPageClickRunner extends AroundClosure {
    public ParkPageClickRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ParkTitleClickListener.handleClick((ParkTitleClickListener) (state[0]), (View) (state[1]), (JoinPoint) (state[2]));
        return null;
    }
}
