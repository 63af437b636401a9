/*
 * Handles the withdraw screen's WeChat button. onClick builds a join point from the shared static
 * part and the clicked view, then hands it with this listener, as a closure, to
 * ClickFilterAspect's aroundClick. handleClick starts the withdrawal checks and the WeChat auth
 * request.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * The withdraw screen's wechat button; the click passes through ClickFilterAspect to handleClick.
 */
class QuXianThirdClickListener implements View.OnClickListener {
    /**
     * Created once for the class in the static block below; every click's join point is built from
     * it.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    final QuXianActivity activity;

    static {
        Factory factory = new Factory("QuXianActivity.java", QuXianThirdClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.sk.weichat.ui.me.redpacket.QuXianActivity$3", "android.view.View", "v", "", "void"), 65);
    }

    QuXianThirdClickListener(QuXianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        ClickFilterAspect.aspectOf().aroundClick(
                new QuXianThirdClickInvoker(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Every rejected case, such as a bad amount, too little balance or no WeChat, ends in a toast
     * on the withdraw screen, and nothing is sent.
     */
    static final void handleClick(QuXianThirdClickListener listener, View view, JoinPoint joinPoint) {
        listener.activity.withdrawToWeChat();
    }
}
