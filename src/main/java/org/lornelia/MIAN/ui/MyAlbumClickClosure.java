/*
 * Lets around advice proceed into UploadClickListener.invokeUpload with the listener, view and
 * join point from state in that order; run declares NoSuchMethodException.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyAlbumClickClosure extends AroundClosure {
    public MyAlbumClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws NoSuchMethodException {
        Object[] state = this.state;
        UploadClickListener.invokeUpload((UploadClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
