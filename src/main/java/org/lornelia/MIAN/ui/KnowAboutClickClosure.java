/*
 * Lets around advice proceed into KnowAboutActivity.CloseClickListener.closeActivity, reading the
 * listener, the clicked view and the join point from state slots zero to two.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class KnowAboutClickClosure extends AroundClosure {
    public KnowAboutClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        KnowAboutActivity.CloseClickListener.closeActivity((KnowAboutActivity.CloseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
