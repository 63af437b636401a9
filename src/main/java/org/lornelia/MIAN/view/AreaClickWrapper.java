/*
 * Closure whose run passes its stored state to DismissClickListener.dismissOnClick in fixed order:
 * listener, clicked View, then JoinPoint. It ignores run's own arguments and returns null.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 *  调用原始点击处理方法的包装类
 */
public class AreaClickWrapper extends AroundClosure {

    public AreaClickWrapper(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DismissClickListener.dismissOnClick((DismissClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
