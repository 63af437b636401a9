/*
 * Handles taps on the album privacy popup's cancel view. Each click is wrapped in a join point and
 * closure and handed to ClickFilterAspect; when the aspect proceeds, handleClick dismisses the
 * popup.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

import org.aspectj.runtime.reflect.Factory;

class AlbumPrivacyCancelClickListener implements View.OnClickListener {
    final AlbumPrivacyPopup popup;

    AlbumPrivacyCancelClickListener(AlbumPrivacyPopup popup) {
        this.popup = popup;
    }

    /**
     * Built once in the static block, so every onClick can create its join point without
     * rebuilding the signature.
     */
    private static JoinPoint.StaticPart clickJoinPoint;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("AlbumPrivacyPopupWindow.java", AlbumPrivacyCancelClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "org.lornelia.MIAN.view.AlbumPrivacyPopupWindow$2",
                        "android.view.View",
                        "v", "", "void"), 58);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The order {listener, view, joinPoint} must match the indexes that
        // AlbumPrivacyCancelClickClosure.run casts.
        aspect.aroundClick(new AlbumPrivacyCancelClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Dismissing fires the popup's dismiss listener, which resets the activity window alpha to 1;
     * the join point is not used.
     */
    static final void handleClick(AlbumPrivacyCancelClickListener clickListener, View v, JoinPoint joinPoint) {
        clickListener.popup.dismiss();
    }
}
