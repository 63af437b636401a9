/*
 * Lets around advice proceed into ApplyInviteCodeActivity.submitInviteCode, reading the activity,
 * the clicked view and the join point from the captured state in that order, and returning null.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplyInviteCodeClickClosure extends AroundClosure {
    public ApplyInviteCodeClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ApplyInviteCodeActivity.submitInviteCode((ApplyInviteCodeActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
