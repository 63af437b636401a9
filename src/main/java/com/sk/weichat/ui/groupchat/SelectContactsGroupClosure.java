/*
 * Around-closure holding a SelectContactsGroupClickListener, a view and a join point at indexes 0
 * to 2. Its run passes them to that listener's handleClick and returns null.
 */
package com.sk.weichat.ui.groupchat;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectContactsGroupClosure extends AroundClosure {
    public SelectContactsGroupClosure(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectContactsGroupClickListener.handleClick((SelectContactsGroupClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
