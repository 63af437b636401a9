/*
 * Closure the click aspect can run; its state holds fragment, view and join point in
 * EasyFragment.onClick's order, and run forwards them to handleClick.
 */
package com.sk.weichat.ui.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {
    public OnClickClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] outerState) {
        EasyFragment fragment = (EasyFragment) this.state[0];
        View view = (View) this.state[1];
        JoinPoint joinPoint = (JoinPoint) this.state[2];
        EasyFragment.handleClick(fragment, view, joinPoint);
        return null;
    }
}
