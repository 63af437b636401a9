/*
 * run ignores its argument and casts the state passed in by onClick in fixed order: slot 0 to the
 * listener, slot 1 to the View, slot 2 to the JoinPoint. An array built in another order fails
 * with ClassCastException.
 */
package com.sk.weichat.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that forwards the click to FriendAvatarClickListener.handleClick.
public class FriendAvatarClickClosure extends AroundClosure {
    public FriendAvatarClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] riddleState = this.state;
        FriendAvatarClickListener.handleClick((FriendAvatarClickListener) riddleState[0], (View) riddleState[1], (JoinPoint) riddleState[2]);
        return null;
    }
}
