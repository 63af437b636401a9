/*
 * Lets around advice proceed into MaleAuthenticationIndexActivity.ContactClickListener.openChat,
 * reading the listener instance, the clicked view and the join point from state slots zero, one
 * and two respectively.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MaleAuthenticationIndexHandlerClickClosure extends AroundClosure {
    public MaleAuthenticationIndexHandlerClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MaleAuthenticationIndexActivity.ContactClickListener.openChat((MaleAuthenticationIndexActivity.ContactClickListener) state[0], (View) state[1],
                (JoinPoint) state[2]);
        return null;
    }

}
