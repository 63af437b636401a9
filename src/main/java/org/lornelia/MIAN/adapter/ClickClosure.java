package org.lornelia.MIAN.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries the listener, view and join point so the aspect's around advice can run the original
 * click.
 */
public class ClickClosure extends AroundClosure {

    /**
     * Constructs the AspectJ closure with all the state defined
     *
     * @param state all the java objects involved in the joinpoint execution
     */
    public ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order must match the array built in ReplyClickListener.onClick: listener,
        // view, join point.
        ReplyClickListener.dispatchClick((ReplyClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
