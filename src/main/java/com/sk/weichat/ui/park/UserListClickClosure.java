/*
 * Aspect closure that runs when the click aspect proceeds: it unpacks the fragment, view and join
 * point it was built with, calls UserListFragment.onClickBody and returns null.
 */
package com.sk.weichat.ui.park;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserListClickClosure extends AroundClosure {

    public UserListClickClosure(Object[] insideValues) {
        super(insideValues);
    }

    @Override
    public Object run(Object[] consts) {
        Object[] state = this.state;
        UserListFragment.onClickBody((UserListFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
