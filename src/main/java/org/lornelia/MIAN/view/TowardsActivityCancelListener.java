package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import e.a.b.c.e_2;

/**
 * Cancel button listener that only dismisses, with no listener callback; the click is routed
 * through ClickFilterAspect.
 */
class TowardsActivityCancelListener implements View.OnClickListener {
    final TowardsActivityPopup popup;

    TowardsActivityCancelListener(TowardsActivityPopup popup) {
        this.popup = popup;
    }

    private static JoinPoint.StaticPart joinPoint = null;

    private static void initJoinPoints() {
        e_2 aspectFactory = new e_2("TowardsActivityPopupWindow.java", TowardsActivityCancelListener.class);
        joinPoint = aspectFactory.b("method-execution", aspectFactory.b("1", "onClick", "org.lornelia.MIAN.view.TowardsActivityPopupWindow$3", "android.view.View", "view", "", "void"), 89);
    }

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = e_2.a(TowardsActivityCancelListener.joinPoint, this, this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        // The closure class named here decides which static handler runs on this click.
        aspectOf.aroundClick(new TextLongClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Dismissing fires the popup's dismiss listener, which restores the window alpha.
     */
    static final void onCancelClick(TowardsActivityCancelListener towardsActivityCancelListener, View view, JoinPoint joinPoint) {
        towardsActivityCancelListener.popup.dismiss();
    }
}
