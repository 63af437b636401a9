/*
 * Defers a call to UserInfoActivity.handleClick. run ignores its own argument and casts the
 * inherited state slots in order as activity, clicked view and join point.
 */
package org.lornelia.tuliao.ui;

import android.view.View;

import e.a.b.b.a_2;

import org.aspectj.lang.JoinPoint;

public class UserInfoActivityViewClosure extends a_2 {
    public UserInfoActivityViewClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoActivity.handleClick((UserInfoActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
