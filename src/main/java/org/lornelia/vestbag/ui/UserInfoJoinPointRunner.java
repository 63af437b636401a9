/*
 * AroundClosure whose run passes its state array to UserInfoActivity.showPhotoPicker, with slot 0
 * as the activity and slot 1 as the join point, and then returns null.
 */
package org.lornelia.vestbag.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserInfoJoinPointRunner extends AroundClosure {
    public UserInfoJoinPointRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoActivity.showPhotoPicker((UserInfoActivity) (state[0]), (JoinPoint) (state[1]));
        return null;
    }
}
