package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

/**
 * Unpacks {listener, view, joinPoint} from its state and calls dismissOnClick; the order must
 * match the array built in onClick.
 */
public class TopupOrPayTipClickClosure extends AroundClosure {
    public TopupOrPayTipClickClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = (Object[]) this.state;
        TopupOrPayTipCloseListener.dismissOnClick((TopupOrPayTipCloseListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
