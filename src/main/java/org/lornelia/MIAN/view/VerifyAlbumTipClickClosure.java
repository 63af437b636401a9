/*
 * Runs a VerifyAlbumTipPopup click as an AspectJ closure by unpacking popup, view and join point
 * from its state array, in that order, and calling the static handleClick.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VerifyAlbumTipClickClosure extends AroundClosure {
    public VerifyAlbumTipClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        VerifyAlbumTipPopup.handleClick((VerifyAlbumTipPopup) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
