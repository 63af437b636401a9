/*
 * Closure whose run ignores its arguments and passes the stored
 * CannotFaceRecognitionClickListener, view and join point, in that order, to that listener's
 * static handleClick; it returns null because that body yields nothing.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FaceRecognitionClickAdvice extends AroundClosure {
    public FaceRecognitionClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FaceRecognitionPop.CannotFaceRecognitionClickListener.handleClick((FaceRecognitionPop.CannotFaceRecognitionClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
