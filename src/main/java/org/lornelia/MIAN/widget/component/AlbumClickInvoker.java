/*
 * Closure that lets ClickFilterAspect run the tap handler for the controller's full-view listener.
 */
package org.lornelia.MIAN.widget.component;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class AlbumClickInvoker extends AroundClosure {

    public AlbumClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The state array must hold listener, View and JoinPoint in that order. The result is null
        // because the click returns nothing.
        AlbumVideoController.AlbumVideoClickListener.handleBackClick((AlbumVideoController.AlbumVideoClickListener) this.state[0],(View) this.state[1],(org.aspectj.lang.JoinPoint) this.state[2]);
        return null;
    }
}
