/*
 * Lets around advice proceed into AuthenticationActivity.startLiveness, passing the activity in
 * state slot zero and the join point in slot one.
 */
package org.lornelia.MIAN.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AuthenticationSetupClosure extends AroundClosure {
    public AuthenticationSetupClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AuthenticationActivity.startLiveness((AuthenticationActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
