/*
 * Handles the close tap in the authorization screen's title bar by passing it through
 * ClickFilterAspect's around-advice. If the aspect proceeds, a CloseClickClosure calls
 * onClickBody, which finishes the activity.
 */
package com.sk.weichat.ui.share;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class CloseClickListener implements View.OnClickListener {
    /**
     * Set by the static initializer before any instance exists, and shared by every click.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    final AuthorizationActivity activity;

    static {
        initJoinPoints();
    }

    CloseClickListener(AuthorizationActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory factory;
        joinPointStaticPart = (factory = new Factory("AuthorizationActivity.java", CloseClickListener.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.share.AuthorizationActivity$1", "android.view.View", "v", "",
                "void"), 89);
    }

    @Override
    public void onClick(View v) {
        // 点击交给切面处理
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        // The closure state holds this listener, the view and the join point, in the same order as
        // onClickBody's parameters.
        aspect.aroundClick(new CloseClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(CloseClickListener listener, View v, JoinPoint joinPoint) {
        listener.activity.finish();
    }
}
