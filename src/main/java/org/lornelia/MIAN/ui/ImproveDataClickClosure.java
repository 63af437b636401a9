/*
 * Lets around advice proceed into ImproveDataActivity.handleViewClick with the activity, view and
 * join point from state in that order; run declares NoSuchMethodException.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImproveDataClickClosure extends AroundClosure {
    public ImproveDataClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws NoSuchMethodException {
        Object[] state = this.state;
        ImproveDataActivity.handleViewClick((ImproveDataActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
