/*
 * Turns a CommonUnlockTipPopup click into an AspectJ closure, so running the closure performs the
 * popup's static click handling.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CommonUnlockTipClickClosure extends AroundClosure {
    public CommonUnlockTipClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State is read by position as popup, clicked view, join point, the order onClick packs
        // them.
        Object[] state = (Object[]) this.state;
        CommonUnlockTipPopup.handleClick((CommonUnlockTipPopup) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
