/*
 * Handles the authorization button tap by handing it to ClickFilterAspect's around-advice. Only
 * when the aspect proceeds does a LoginClickClosure reach onClickBody, which calls the activity's
 * onLoginClick to broadcast the result and close.
 */
package com.sk.weichat.ui.share;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class LoginClickListener implements View.OnClickListener {
    /**
     * Filled once by the static initializer and shared by every instance, so each click builds
     * only its own join point from it.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    final AuthorizationActivity activity;

    static {
        initJoinPoints();
    }

    LoginClickListener(AuthorizationActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory factory;
        joinPointStaticPart = (factory = new Factory("AuthorizationActivity.java", LoginClickListener.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.share.AuthorizationActivity$2", "android.view.View", "v", "",
                "void"), 103);
    }

    @Override
    public void onClick(View v) {
        // 点击交给切面处理
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        // The closure state order of listener, view and join point must match onClickBody's
        // parameters for the call to go through.
        aspect.aroundClick(new LoginClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(LoginClickListener listener, View v, JoinPoint joinPoint) {
        listener.activity.onLoginClick();
    }
}
