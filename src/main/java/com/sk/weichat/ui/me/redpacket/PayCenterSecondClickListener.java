/*
 * Recharge handler for the pay center. Each click wraps the listener, view and a join point from
 * the class-load static part in a closure for ClickFilterAspect.aroundClick. handleClick then
 * starts WxPayAdd through the activity.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * The pay center's recharge row; the click passes through ClickFilterAspect to handleClick.
 */
class PayCenterSecondClickListener implements View.OnClickListener {
    /**
     * Assigned in the static block before any instance is built, and reused for every click.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    final PayCenterActivity activity;

    static {
        Factory factory = new Factory("PayCenterActivity.java", PayCenterSecondClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.sk.weichat.ui.me.redpacket.PayCenterActivity$2", "android.view.View", "v", "", "void"), 22);
    }

    PayCenterSecondClickListener(PayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        // The state array's order, listener then view then join point, matches handleClick's
        // parameters.
        ClickFilterAspect.aspectOf().aroundClick(
                new PayCenterSecondClickInvoker(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(PayCenterSecondClickListener listener, View view, JoinPoint joinPoint) {
        // Uses the activity's open helper, so WxPayAdd starts from a plain explicit intent.
        listener.activity.open(WxPayAdd.class);
    }
}
