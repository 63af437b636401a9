/*
 * Closure whose run ignores its argument, unpacks its state as listener, view and join point (the
 * order TabTitleClickListener.onClick builds) and calls onTabClick.
 */
package org.lornelia.MIAN.ui.fragment;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class TabClickClosure extends AroundClosure {
    public TabClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TabTitleClickListener.onTabClick((TabTitleClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
