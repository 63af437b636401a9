package org.lornelia.MIAN.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * State holds the activity; it opens the photo picker.
 */
public class ReportUserInitClosure extends AroundClosure {
    public ReportUserInitClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((ReportUserActivity) state[0]).selectPhoto();
        return null;
    }
}
