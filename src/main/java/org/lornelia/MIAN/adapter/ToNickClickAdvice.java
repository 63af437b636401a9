/*
 * Hands the state packed by CommentAdapter.ToNickClickListener.onClick back to that listener's
 * performClick once ClickFilterAspect lets the click through.
 */
package org.lornelia.MIAN.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the reply-target nickname click body when ClickFilterAspect proceeds.
public class ToNickClickAdvice extends AroundClosure {
    public ToNickClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] state = this.state;
        // Uses this.state, not the run argument; the casts need the order listener, view, join
        // point.
        CommentAdapter.ToNickClickListener.performClick((CommentAdapter.ToNickClickListener) (state[0]), (View) (state[1]), (JoinPoint) (state[2]));
        return null;
    }
}
