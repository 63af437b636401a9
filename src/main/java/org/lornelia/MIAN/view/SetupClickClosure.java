package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

/**
 * State array order is {popup, view, joinPoint}; run casts each slot by position.
 */
public class SetupClickClosure extends AroundClosure {
    public SetupClickClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = (Object[]) this.state;
        MyCommentsPopupWindow.handleClick((MyCommentsPopupWindow) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
