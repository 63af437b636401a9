/*
 * Lets around advice proceed into GrantFaceRecognitionActivity.openFaceRecognition, passing the
 * activity in state slot zero and the join point in slot one.
 */
package org.lornelia.MIAN.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GrantFaceRecognitionClosure extends AroundClosure {
    public GrantFaceRecognitionClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GrantFaceRecognitionActivity.openFaceRecognition((GrantFaceRecognitionActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
