/*
 * Submits the new pay password when the finish button is clicked. onClick builds a JoinPoint from
 * a static part prepared once in the static initializer, packs this listener, the view and the
 * join point into a ChangePayPasswordFirstClickInvoker, and passes it to ClickFilterAspect's
 * aroundClick. doClick builds the request and hands the reply to ChangePayPasswordCallback.
 */
package com.sk.weichat.ui.me.redpacket;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.http.HttpClientManager;

import com.sk.weichat.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class ChangePayPasswordFirstClickListener implements View.OnClickListener {
    /**
     * Set by the static initializer before any instance exists, so onClick never sees it null.
     */
    private static JoinPoint.StaticPart clickPointcut = null;
    final ChangePayPasswordActivity activity;
    final TextView finishButton;

    static {
        initPointcuts();
    }

    ChangePayPasswordFirstClickListener(ChangePayPasswordActivity activity, TextView button) {
        this.activity = activity;
        this.finishButton = button;
    }

    private static void initPointcuts() {
        Factory aspectFactory = new Factory("ChangePayPasswordActivity.java", ChangePayPasswordFirstClickListener.class);
        clickPointcut = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity$1", "android.view.View", "v", "", "void"), 89);
    }

    @Override
    // android.view.View.OnClickListener
    public void onClick(View view) {
        // The packed order is listener, view, join point, matching the index order the closures
        // read from state.
        JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, view);
        ClickFilterAspect.aspectOf().aroundClick(new ChangePayPasswordFirstClickInvoker(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, with the listener passed in, so it needs only the three packed values.
     */
    static final void doClick(ChangePayPasswordFirstClickListener listener, View view, JoinPoint joinPoint) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", listener.activity.coreManager.getSelfStatus().accessToken);
        params.put("payPassword", SignUtils.sign(listener.activity.newPassword));
        // Example: in set mode oldPassword is "", so only access_token and payPassword are sent;
        // after verification all three keys go out, each password signed.
        if (!TextUtils.isEmpty(listener.activity.oldPassword)) {
            params.put("oldPayPassword", SignUtils.sign(listener.activity.oldPassword));
        }

        HttpClientManager.get().url(listener.activity.coreManager.getConfig().updatePayPasswordUrl)
                .params(params)
                .build()
                .execute(new ChangePayPasswordCallback(listener, Void.class));
    }
}
