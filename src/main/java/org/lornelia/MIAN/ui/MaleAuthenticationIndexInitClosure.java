/*
 * Lets around advice proceed into MaleAuthenticationIndexActivity.launchPhotoPicker, passing the
 * activity in state slot zero and the join point in slot one.
 */
package org.lornelia.MIAN.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MaleAuthenticationIndexInitClosure extends AroundClosure {
    public MaleAuthenticationIndexInitClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MaleAuthenticationIndexActivity.launchPhotoPicker((MaleAuthenticationIndexActivity) state[0], (JoinPoint) state[1]);
        return null;
    }

}
