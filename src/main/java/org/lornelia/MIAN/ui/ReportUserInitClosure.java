package org.lornelia.MIAN.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * State holds the activity and join point, in that order, for launchPhotoPicker.
 */
public class ReportUserInitClosure extends AroundClosure {
    public ReportUserInitClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ReportUserActivity.launchPhotoPicker((ReportUserActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
