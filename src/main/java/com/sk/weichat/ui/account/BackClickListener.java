/*
 * Closes the prefix-selection screen when the title's left icon is tapped, but sends each tap
 * through ClickFilterAspect first. onClick builds a join point from the static part prepared once
 * in the static initializer. It packs the listener, the view and the join point into a
 * SelectPrefixBackClickClosure and hands it to aroundClick. When the advice proceeds,
 * handleBackClick finishes the activity.
 */
package com.sk.weichat.ui.account;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class BackClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * The activity that handleBackClick finishes; set once by the constructor.
     */
    final SelectPrefixActivity activity;

    static {
        initStaticParts();
    }

    BackClickListener(SelectPrefixActivity activity) {
        this.activity = activity;
    }

    // Join point description used when routing onClick through the click aspect
    private static void initStaticParts() {
        Factory factory = new Factory("SelectPrefixActivity.java", BackClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.account.SelectPrefixActivity$1", "android.view.View", "v", "",
                        "void"), 64);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The order (listener, view, join point) must match the casts in
        // SelectPrefixBackClickClosure.run, or run throws ClassCastException.
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new SelectPrefixBackClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    static final void handleBackClick(BackClickListener listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }
}
