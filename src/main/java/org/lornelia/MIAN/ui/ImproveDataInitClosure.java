/*
 * Lets around advice proceed into ImproveDataActivity.openGalleryForPhoto, passing the activity in
 * state slot zero and the join point in slot one.
 */
package org.lornelia.MIAN.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImproveDataInitClosure extends AroundClosure {
    public ImproveDataInitClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ImproveDataActivity.openGalleryForPhoto((ImproveDataActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
