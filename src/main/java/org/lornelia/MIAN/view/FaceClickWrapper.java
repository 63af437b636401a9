/*
 * Closure whose run passes its stored state to
 * FaceRecognitionPop.StartFaceRecognitionClickListener.handleClick as listener, View and
 * JoinPoint. It returns null and declares NoSuchMethodException so a failure from that path can
 * propagate.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 *  调用原始点击处理方法的包装类
 */
public class FaceClickWrapper extends AroundClosure {

    public FaceClickWrapper(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] args) throws NoSuchMethodException {
        Object[] state = this.state;
        FaceRecognitionPop.StartFaceRecognitionClickListener.handleClick((FaceRecognitionPop.StartFaceRecognitionClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
