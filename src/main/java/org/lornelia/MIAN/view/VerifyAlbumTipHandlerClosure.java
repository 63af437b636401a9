/*
 * Closure whose run unpacks popup, view and join point from its state array and passes them to
 * CommonConfirmTipPop.handleClick; run declares NoSuchMethodException.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VerifyAlbumTipHandlerClosure extends AroundClosure {
    public VerifyAlbumTipHandlerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws NoSuchMethodException {
        Object[] state = (Object[]) this.state;
        CommonConfirmTipPop.handleClick((CommonConfirmTipPop) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
