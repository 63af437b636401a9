/*
 * Lets ClickFilterAspect run a deferred CommentOptionPop click: run unpacks the state array by
 * position, passes it to handleClick and returns null.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class CommentOptionPopClickClosure extends AroundClosure {
    public CommentOptionPopClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CommentOptionPop.handleClick((CommentOptionPop) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
