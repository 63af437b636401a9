/*
 * AroundClosure whose run calls AvatarClickListener.openBigAvatar with state slots 0, 1 and 2 as
 * the listener, the clicked View and the join point, and then returns null.
 */
package org.lornelia.vestbag.ui.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParkKClickRunner extends AroundClosure {
    public ParkKClickRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AvatarClickListener.openBigAvatar((AvatarClickListener) (state[0]), (View) (state[1]), (JoinPoint) (state[2]));
        return null;
    }
}
