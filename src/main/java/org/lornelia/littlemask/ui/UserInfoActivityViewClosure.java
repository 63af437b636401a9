/*
 * Defers UserInfoActivity.onViewClick for around advice. The state array must hold the activity,
 * the clicked View and the join point in that order; run casts and forwards them, then returns
 * null.
 */
package org.lornelia.littlemask.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserInfoActivityViewClosure extends AroundClosure {
    public UserInfoActivityViewClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoActivity.onViewClick((UserInfoActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
