/*
 * Closes the pay-password screen when the title-bar back view is clicked, routing the click
 * through ClickFilterAspect's aroundClick the same way as the finish-button listener. The
 * join-point static part is built once at class initialization and describes execution of an
 * onClick(View) method.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class ChangePayPasswordSecondClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart closePointcut = null;
    final ChangePayPasswordActivity activity;

    static {
        initPointcuts();
    }

    ChangePayPasswordSecondClickListener(ChangePayPasswordActivity activity) {
        this.activity = activity;
    }

    private static void initPointcuts() {
        Factory aspectFactory = new Factory("ChangePayPasswordActivity.java", ChangePayPasswordSecondClickListener.class);
        closePointcut = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity$4", "android.view.View", "v", "", "void"), 200);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Packs listener, view and join point in that order for
        // ChangePayPasswordSecondClickInvoker.
        JoinPoint joinPoint = Factory.makeJP(closePointcut, this, this, view);
        ClickFilterAspect.aspectOf().aroundClick(new ChangePayPasswordSecondClickInvoker(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, with the listener passed in; of the three packed values only the listener's activity
     * is used.
     */
    static final void finishActivity(ChangePayPasswordSecondClickListener listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }
}
