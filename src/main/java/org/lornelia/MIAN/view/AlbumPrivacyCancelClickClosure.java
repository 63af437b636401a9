/*
 * Lets ClickFilterAspect run AlbumPrivacyCancelClickListener.handleClick through an AspectJ around
 * closure.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class AlbumPrivacyCancelClickClosure extends AroundClosure {
    public AlbumPrivacyCancelClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The indexes match the array that AlbumPrivacyCancelClickListener.onClick builds:
        // listener, view, join point; the args parameter is ignored.
        AlbumPrivacyCancelClickListener.handleClick((AlbumPrivacyCancelClickListener) state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
