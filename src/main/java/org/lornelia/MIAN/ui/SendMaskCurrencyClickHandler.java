/*
 * Click listener for the send button. It passes each tap through ClickFilterAspect and from there
 * to the activity's send logic via handleSendClick.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Listener for the send button. The click passes through ClickFilterAspect and, if allowed,
 * reaches onSendClicked via handleSendClick.
 */
class SendMaskCurrencyClickHandler implements View.OnClickListener {
    /**
     * Built once in the static initializer and reused for every click's JoinPoint.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    /**
     * Activity whose send flow the click ends in. It is set once in the constructor.
     */
    final SendMaskCurrencyActivity activity;

    static {
        initJoinPoint();
    }

    SendMaskCurrencyClickHandler(SendMaskCurrencyActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("SendMaskCurrencyActivity.java", SendMaskCurrencyClickHandler.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.SendMaskCurrencyActivity$1", "android.view.View", "v", "", "void"), 72);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = new Object[]{this, v, joinPoint};
        // The closure receives this handler, the view and the join point in that order.
        // aroundClick decides whether the click continues.
        aspect.aroundClick(new SendMaskCurrencyClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Receives the values that onClick packs into the closure array and ignores the join point.
     */
    static final void dispatchClick(SendMaskCurrencyClickHandler obj, View view, JoinPoint joinPoint) {
        SendMaskCurrencyActivity.handleSendClick(obj.activity, view);
    }
}
