/*
 * Around-closure that stores the listener, clicked view and join point in that order. When run, it
 * calls RoomInfoClickListener.onRoomInfoClick with them, ignoring its own arguments and returning
 * null.
 */
package com.sk.weichat.ui.groupchat;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomInfoClickClosure extends AroundClosure {
    public RoomInfoClickClosure(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RoomInfoClickListener.onRoomInfoClick((RoomInfoClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
