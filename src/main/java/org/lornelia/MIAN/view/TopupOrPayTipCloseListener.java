/*
 * Closes a TopupOrPayTipPopup from its close icon. Each click builds an AspectJ join point from a
 * static part prepared once and hands ClickFilterAspect.aroundClick a TopupOrPayTipClickClosure,
 * whose run calls dismissOnClick.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class TopupOrPayTipCloseListener implements View.OnClickListener {
    final TopupOrPayTipPopup popup;

    TopupOrPayTipCloseListener(TopupOrPayTipPopup popup) {
        this.popup = popup;
    }

    /**
     * Built once in the static initializer before any instance can receive a click.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("TopupOrPayTipPop.java", TopupOrPayTipCloseListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.TopupOrPayTipPop$2", "android.view.View", "v", "", "void"), 79);
    }

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(TopupOrPayTipCloseListener.joinPoint, this, this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        aspectOf.aroundClick(new TopupOrPayTipClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Only dismisses the popup; the view and join point arguments are not used.
     */
    static final void dismissOnClick(TopupOrPayTipCloseListener topupOrPayTipCloseListener, View v, JoinPoint joinPoint) {
        topupOrPayTipCloseListener.popup.dismiss();
    }
}
