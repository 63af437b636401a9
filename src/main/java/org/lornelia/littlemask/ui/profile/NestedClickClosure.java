/*
 * Lets around advice proceed into AvatarClickListener.handleAvatarClick. run reads the listener,
 * the clicked View and the join point from state slots zero to two, forwards them and returns
 * null.
 */
package org.lornelia.littlemask.ui.profile;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.lornelia.littlemask.ui.profile.AvatarClickListener;

public class NestedClickClosure extends AroundClosure {
    public NestedClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AvatarClickListener.handleAvatarClick((AvatarClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
