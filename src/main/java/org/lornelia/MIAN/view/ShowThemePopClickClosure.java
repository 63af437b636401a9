/*
 * Lets ClickFilterAspect run ThemePopupWindow.handleClick for a wrapped click, once it proceeds
 * the linked join point.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class ShowThemePopClickClosure extends AroundClosure {
    public ShowThemePopClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The indexes follow the array built in ThemePopupWindow.onClick: popup, view, join point.
        ThemePopupWindow.handleClick((ThemePopupWindow) state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
