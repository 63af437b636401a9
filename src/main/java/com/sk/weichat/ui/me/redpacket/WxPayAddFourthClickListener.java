/*
 * Click listener for the Alipay button, wrapped through ClickFilterAspect in the same way as the
 * back button. Its body asks the activity for an Alipay order for the selected amount.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class WxPayAddFourthClickListener implements View.OnClickListener {
    final  WxPayAdd activity;

    WxPayAddFourthClickListener(WxPayAdd mainActivity) {
        this.activity = mainActivity;
    }

    private static JoinPoint.StaticPart pointCut = null;

    static {
        initPointCut();
    }

    private static void initPointCut() {
        Factory as = new Factory("WxPayAdd.java", WxPayAddFourthClickListener.class);

        // The signature describes an onClick taking a View named v and returning void.
        pointCut = as
                .makeSJP("method-execution",
                        as.makeMethodSig("1", "onClick", "com.sk.weichat.ui.me.redpacket.WxPayAdd$4", "android.view.View", "v", "", "void"), 126);
    }

    @Override
    public void onClick(View v) {
        // A new join point is made on each click, carrying this listener and the clicked view.
        JoinPoint joinPoint = Factory.makeJP(pointCut, this, this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        Object[] array = {this, v, joinPoint};
        aspectOf.aroundClick(new WxPayAddFourthClickInvoker(array).linkClosureAndJoinPoint(69648));
    }

    // Actual click body, invoked through the click filter aspect
    static final void onClickAroundBody(WxPayAddFourthClickListener listener, View v, JoinPoint joinPoint) {
        WxPayAdd activity = listener.activity;
        // The amount is read at click time, so it follows the latest tap: after tapping the third
        // row this sends "100". String.valueOf returns the string unchanged.
        activity.requestAlipayOrder(String.valueOf(activity.moneyList.get(listener.activity.selectedIndex)));
    }
}
