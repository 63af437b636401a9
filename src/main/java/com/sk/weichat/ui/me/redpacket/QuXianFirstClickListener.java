/*
 * Handles the withdraw screen's back button. onClick builds a join point from the shared static
 * part and the clicked view, then hands it with this listener, as a closure, to
 * ClickFilterAspect's aroundClick. handleClick finishes the screen.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * The withdraw screen's back button; the click passes through ClickFilterAspect to handleClick.
 */
class QuXianFirstClickListener implements View.OnClickListener {
    /**
     * Created once for the class in the static block below; every click's join point is built from
     * it.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    final QuXianActivity activity;

    static {
        Factory factory = new Factory("QuXianActivity.java", QuXianFirstClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.sk.weichat.ui.me.redpacket.QuXianActivity$1", "android.view.View", "v", "", "void"), 65);
    }

    QuXianFirstClickListener(QuXianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        ClickFilterAspect.aspectOf().aroundClick(
                new QuXianFirstClickInvoker(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Finishing returns to the screen that opened the withdraw screen; the view and join point are
     * unused.
     */
    static final void handleClick(QuXianFirstClickListener listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }
}
