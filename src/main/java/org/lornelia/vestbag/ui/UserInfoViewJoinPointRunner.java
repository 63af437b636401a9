/*
 * AroundClosure whose run calls UserInfoActivity.handleViewClick with state slot 0 as the
 * activity, slot 1 as the clicked View and slot 2 as the join point, and then returns null.
 */
package org.lornelia.vestbag.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserInfoViewJoinPointRunner extends AroundClosure {
    public UserInfoViewJoinPointRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoActivity.handleViewClick((UserInfoActivity) (state[0]), (View) (state[1]), (JoinPoint) (state[2]));
        return null;
    }
}
