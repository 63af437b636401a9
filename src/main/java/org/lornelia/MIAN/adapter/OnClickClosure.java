/*
 * Holds the listener, the tapped view and the join point as closure state, so ClickFilterAspect
 * can run the close action through run.
 */
package org.lornelia.MIAN.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {

    public OnClickClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] args) {
        // The state order must match the array built in PhotoCloseListener.onClick: listener,
        // view, join point. run ignores its own args and returns null.
        Object[] state = this.state;
        PhotoCloseListener.finishActivity((PhotoCloseListener) state[0],(View) state[1],(JoinPoint) state[2]);
        return null;
    }
}
