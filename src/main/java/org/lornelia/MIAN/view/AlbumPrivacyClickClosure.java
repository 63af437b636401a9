/*
 * Unpacks the popup, clicked view and join point stored as closure state at construction and
 * passes them to AlbumPrivacyPopup.handleClick; run ignores its own argument and returns null.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class AlbumPrivacyClickClosure extends AroundClosure {
    public AlbumPrivacyClickClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = (Object[]) this.state;
        AlbumPrivacyPopup.handleClick((AlbumPrivacyPopup) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
