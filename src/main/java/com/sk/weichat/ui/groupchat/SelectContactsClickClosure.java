/*
 * Around-closure holding a SelectContactsClickListener, a view and a join point at indexes 0 to 2.
 * Its run passes them to that listener's handleClick and returns null.
 */
package com.sk.weichat.ui.groupchat;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectContactsClickClosure extends AroundClosure {
    public SelectContactsClickClosure(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectContactsClickListener.handleClick((SelectContactsClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
