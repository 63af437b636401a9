/*
 * Closure whose run passes its stored state to ExpectationConfirmListener.handleClick as listener,
 * clicked View and JoinPoint, cast in that order. It ignores its arguments and returns null.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 *  调用原始点击处理方法的包装类
 */
public class RechargeClickWrapper extends AroundClosure {

    public RechargeClickWrapper(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ExpectationConfirmListener.handleClick((ExpectationConfirmListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
