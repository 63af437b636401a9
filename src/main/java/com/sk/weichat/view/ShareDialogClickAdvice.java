/*
 * Around-advice closure for share dialog taps; when proceeded, run casts the captured state to
 * ShareDialog, View and JoinPoint and calls ShareDialog.onShareClick with them.
 */
package com.sk.weichat.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareDialogClickAdvice extends AroundClosure {
    public ShareDialogClickAdvice(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        ShareDialog.onShareClick((ShareDialog) arrayOfObject[0], (android.view.View) arrayOfObject[1], (JoinPoint) arrayOfObject[2]);
        return null;
    }
}
