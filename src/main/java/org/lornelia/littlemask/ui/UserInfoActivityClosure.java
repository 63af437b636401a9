/*
 * Wraps a pending UserInfoActivity.openPhotoPicker call for around advice. The state array holds
 * the activity and then the join point, and run unpacks them in that order and returns null.
 */
package org.lornelia.littlemask.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserInfoActivityClosure extends AroundClosure {
    public UserInfoActivityClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoActivity.openPhotoPicker((UserInfoActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
