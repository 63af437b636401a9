/*
 * Closure that lets ClickFilterAspect run AlbumVideoController.handleClick for the play and retry
 * buttons.
 */
package org.lornelia.MIAN.widget.component;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class AlbumControllerClickInvoker extends AroundClosure {

    public AlbumControllerClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The casts expect the controller, View and JoinPoint order that
        // AlbumVideoController.onClick builds.
        AlbumVideoController.handleClick((AlbumVideoController) this.state[0],(View) this.state[1],(org.aspectj.lang.JoinPoint) this.state[2]);
        return null;
    }
}
