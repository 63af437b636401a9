/*
 * Click listener for the cancel view. It sends the tap through ClickFilterAspect and closes the
 * activity when dispatchClick runs.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

class SendMaskCurrencyTapHandler implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every click.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    final SendMaskCurrencyActivity activity;

    static {
        initJoinPoint();
    }

    SendMaskCurrencyTapHandler(SendMaskCurrencyActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("SendMaskCurrencyActivity.java", SendMaskCurrencyTapHandler.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.SendMaskCurrencyActivity$2", "android.view.View", "v", "", "void"), 78);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = new Object[]{this, v, joinPoint};
        aspect.aroundClick(new SendMaskCurrencyTapClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Only finishes the stored activity. The view and the join point go unused.
     */
    static final void dispatchClick(SendMaskCurrencyTapHandler obj, View view, JoinPoint joinPoint) {
        obj.activity.finish();
    }
}
