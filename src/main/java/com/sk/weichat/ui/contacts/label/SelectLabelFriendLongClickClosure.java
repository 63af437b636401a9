/*
 * Wraps a friend-selection long click for the AspectJ around advice: run casts state to the
 * LongClickHandler, view and join point, calls its handleClick and always returns null.
 */
package com.sk.weichat.ui.contacts.label;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectLabelFriendLongClickClosure extends AroundClosure {
    public SelectLabelFriendLongClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectLabelFriendActivity.LongClickHandler.handleClick((SelectLabelFriendActivity.LongClickHandler) state[0],
                (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
