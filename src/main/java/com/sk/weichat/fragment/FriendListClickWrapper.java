/*
 * Receives the {fragment, View, JoinPoint} array that FriendListFragment.onClick builds. run
 * ignores its argument, casts those stored slots in the same order, calls
 * FriendListFragment.dispatchClick and returns null.
 */
package com.sk.weichat.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the woven click body.
public class FriendListClickWrapper extends AroundClosure {
    public FriendListClickWrapper(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] state2 = this.state;
        FriendListFragment.dispatchClick((FriendListFragment) state2[0], (View) state2[1], (JoinPoint) state2[2]);
        return null;
    }
}
