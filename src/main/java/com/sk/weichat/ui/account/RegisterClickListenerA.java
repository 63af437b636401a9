/*
 * Routes the sign-up screen's clicks. onClick creates a join point from the static description and
 * hands ClickFilterAspect.aroundClick a closure holding this listener, the view and that join
 * point. dispatchClick takes those same three values and calls the activity's matching method.
 */
package com.sk.weichat.ui.account;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * The sign-up screen's buttons (area code, send the SMS code, next), through the click aspect.
 */
class RegisterClickListenerA implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickStaticPart;
    /**
     * Every action goes to this activity's package-private methods.
     */
    final RegisterActivity activity;

    static {
        Factory factory = new Factory("RegisterActivity.java", RegisterClickListenerA.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.sk.weichat.ui.account.RegisterClickListenerA", "android.view.View", "v", "", "void"), 1);
    }

    RegisterClickListenerA(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect.aspectOf().aroundClick(new RegisterClickClosureA(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The keyboard is handled first. Then the view id selects the action, and other ids are
     * ignored.
     */
    static final void dispatchClick(RegisterClickListenerA listener, View v, JoinPoint joinPoint) {
        listener.activity.hideShowKeyboard(v);
        if (v.getId() == R.id.tv_prefix) {
            listener.activity.selectPrefix();
        } else if (v.getId() == R.id.tv_send_again) {
            listener.activity.sendAuthCode();
        } else if (v.getId() == R.id.tv_confirm) {
            listener.activity.submit();
        }
    }
}
