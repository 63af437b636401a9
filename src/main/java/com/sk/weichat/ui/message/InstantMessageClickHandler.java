/*
 * Routes clicks from the confirmation popup through ClickFilterAspect into handleClick.
 * handleClick reads the activity's confirmWindow and target, so an item must have been tapped
 * first, which is also when this handler is created.
 */
package com.sk.weichat.ui.message;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * The send and cancel buttons of InstantMessageActivity's confirmation popup: both dismiss it; send
 * forwards to the chosen target.
 */
class InstantMessageClickHandler implements View.OnClickListener {
    /**
     * Built once in the static block and used for every click's join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("InstantMessageActivity.java", InstantMessageClickHandler.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.InstantMessageActivity$2", "android.view.View", "v", "", "void"), 2);
    }

    final InstantMessageActivity activity;

    InstantMessageClickHandler(InstantMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClickFilterAspect.aspectOf().aroundClick(new InstantMessageActivityAInvoker(new Object[]{this, v, Factory.makeJP(clickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(InstantMessageClickHandler handler, View v, JoinPoint joinPoint) {
        // Dismissed before forward, which finishes the activity, so the popup is not left attached
        // to a closing window.
        handler.activity.confirmWindow.dismiss();
        if (v.getId() == R.id.btn_send) {
            handler.activity.forward();
        }
    }
}
