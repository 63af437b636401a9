package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

/**
 * State array order is {listener, view, joinPoint}; run casts each slot by position.
 */
public class MenuRadioClickClosure extends AroundClosure {
    public MenuRadioClickClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = (Object[]) this.state;
        RadioTitle2ClickListener.handleClick((RadioTitle2ClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
