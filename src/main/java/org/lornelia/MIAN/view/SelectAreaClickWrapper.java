/*
 * Closure whose run passes its stored state to SelectAreaPop._onClick as popup, clicked View and
 * JoinPoint, in that order. It ignores run's arguments and returns null.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 *  调用原始点击处理方法的包装类
 */
public class SelectAreaClickWrapper extends AroundClosure {

    public SelectAreaClickWrapper(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectAreaPop._onClick((SelectAreaPop)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
