/*
 * Click listener for the title bar's back arrow, which closes the recharge screen. onClick builds
 * a join point from the static part made in the class initializer and passes it, wrapped in
 * WxPayAddFirstClickInvoker, to ClickFilterAspect.aroundClick. The click reaches onClickAroundBody
 * only by way of that aspect.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class WxPayAddFirstClickListener implements View.OnClickListener {
    final  WxPayAdd activity;

    WxPayAddFirstClickListener(WxPayAdd mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Built once in the static block and shared by all instances; it describes the onClick
     * execution the aspect sees.
     */
    private static JoinPoint.StaticPart pointCut = null;

    static {
        initPointCut();
    }

    private static void initPointCut() {
        Factory as = new Factory("WxPayAdd.java", WxPayAddFirstClickListener.class);

        pointCut = as
                .makeSJP("method-execution",
                        as.makeMethodSig("1", "onClick", "com.sk.weichat.ui.me.redpacket.WxPayAdd$1", "android.view.View", "v", "", "void"), 81);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(pointCut, this, this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        // The order this, view, join point matches the parameters of onClickAroundBody.
        Object[] array = {this, v, joinPoint};
        aspectOf.aroundClick(new WxPayAddFirstClickInvoker(array).linkClosureAndJoinPoint(69648));
    }

    // Actual click body, invoked through the click filter aspect
    static final void onClickAroundBody(WxPayAddFirstClickListener listener, View v, JoinPoint joinPoint) {
        listener.activity.finish();
    }
}
