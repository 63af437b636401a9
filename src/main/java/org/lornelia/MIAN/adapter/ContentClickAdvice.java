/*
 * Hands the state packed by CommentAdapter.ContentClickListener.onClick back to that listener's
 * performClick once ClickFilterAspect lets the click through.
 */
package org.lornelia.MIAN.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the content click body when ClickFilterAspect proceeds.
public class ContentClickAdvice extends AroundClosure {
    public ContentClickAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] state = this.state;
        // Uses this.state, not the run argument; the casts need the order listener, view, join
        // point.
        CommentAdapter.ContentClickListener.performClick((CommentAdapter.ContentClickListener) (state[0]), (View) (state[1]), (JoinPoint) (state[2]));
        return null;
    }
}
