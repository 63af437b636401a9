/*
 * Handles the cancel button of TowardsActivityPopup. A click builds an AspectJ join point from the
 * static part prepared once in the static initializer and passes ClickFilterAspect.aroundClick a
 * TextLongClickClosure holding this listener, the view and the join point. onCancelClick closes
 * the popup and ignores its other arguments.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class TowardsActivityCancelListener implements View.OnClickListener {
    final TowardsActivityPopup popup;

    TowardsActivityCancelListener(TowardsActivityPopup popup) {
        this.popup = popup;
    }

    private static JoinPoint.StaticPart joinPoint = null;

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("TowardsActivityPopupWindow.java", TowardsActivityCancelListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.TowardsActivityPopupWindow$3", "android.view.View", "view", "", "void"), 89);
    }

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(TowardsActivityCancelListener.joinPoint, this, this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        aspectOf.aroundClick(new TextLongClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Dismissing triggers the popup's dismiss listener, which resets the Activity alpha to 1.
     */
    static final void onCancelClick(TowardsActivityCancelListener towardsActivityCancelListener, View view, JoinPoint joinPoint) {
        towardsActivityCancelListener.popup.dismiss();
    }
}
