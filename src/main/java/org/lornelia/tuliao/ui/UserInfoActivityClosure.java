/*
 * Defers a call to UserInfoActivity.launchPhotoPicker. run ignores its own argument and casts the
 * inherited state slots as the activity (0) and the join point (1).
 */
package org.lornelia.tuliao.ui;

import e.a.b.b.a_2;

import org.aspectj.lang.JoinPoint;

public class UserInfoActivityClosure extends a_2 {
    public UserInfoActivityClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoActivity.launchPhotoPicker((UserInfoActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
