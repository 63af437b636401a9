/*
 * Lets around advice proceed into MaleAuthenticationIndexActivity.handleViewClick, reading the
 * activity, view and join point from state in that order; run declares NoSuchMethodException.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MaleAuthenticationIndexClickClosure extends AroundClosure {
    public MaleAuthenticationIndexClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws NoSuchMethodException {
        Object[] state = this.state;
        MaleAuthenticationIndexActivity.handleViewClick((MaleAuthenticationIndexActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
