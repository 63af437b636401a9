package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * State holds the listener and view in that order; the click goes to the listener.
 */
public class ReportUserClickClosure extends AroundClosure {
    public ReportUserClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((ReportUserSubmitClickListener) state[0]).onClick((View) state[1]);
        return null;
    }
}
