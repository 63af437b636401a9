/*
 * Lets around advice proceed into the static onClickBody of
 * CancellAccountActivity.SubmitClickListener, whose listener instance, view and join point sit in
 * state slots zero to two.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CancellAccountClickClosure extends AroundClosure {
    public CancellAccountClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CancellAccountActivity.SubmitClickListener.onClickBody((CancellAccountActivity.SubmitClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}
