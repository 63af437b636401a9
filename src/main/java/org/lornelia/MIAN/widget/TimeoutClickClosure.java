/*
 * AspectJ around-closure that unpacks the dialog, the clicked view and the join point from its
 * state array and passes them to TimeoutDialog.handleClick.
 */
package org.lornelia.MIAN.widget;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class TimeoutClickClosure extends AroundClosure {
    public TimeoutClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Indexes must match the order in which TimeoutDialog.onClick builds the array; it returns
        // null because the click handler is void.
        TimeoutDialog.handleClick((TimeoutDialog) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
