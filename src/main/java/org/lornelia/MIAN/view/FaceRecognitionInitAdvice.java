/*
 * Closure whose run calls FaceRecognitionPop.openFaceRecognitionActivity from a two-slot state:
 * first the popup, then the join point, with no view.
 */
package org.lornelia.MIAN.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FaceRecognitionInitAdvice extends AroundClosure {
    public FaceRecognitionInitAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FaceRecognitionPop.openFaceRecognitionActivity((FaceRecognitionPop) state[0], (JoinPoint) state[1]);
        return null;
    }
}
