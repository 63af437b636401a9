/*
 * Wraps a friend-selection click for the AspectJ around advice: run casts state to the
 * ClickHandler, the clicked view and the join point, passes them to handleClick and returns null.
 */
package com.sk.weichat.ui.contacts.label;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectLabelFriendClickClosure extends AroundClosure {
    public SelectLabelFriendClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectLabelFriendActivity.ClickHandler.handleClick((SelectLabelFriendActivity.ClickHandler) state[0],
                (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
