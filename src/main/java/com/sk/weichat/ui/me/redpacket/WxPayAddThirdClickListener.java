/*
 * Click listener for the WeChat pay button, routed through ClickFilterAspect like the other
 * buttons. Its body first checks the WeChat support level that wxApi reports. Below the threshold
 * it shows a short toast and sends no request; otherwise it requests a WeChat order for the amount
 * at selectedIndex.
 */
package com.sk.weichat.ui.me.redpacket;

import android.view.View;
import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

class WxPayAddThirdClickListener implements View.OnClickListener {
    final  WxPayAdd activity;

    WxPayAddThirdClickListener(WxPayAdd mainActivity) {
        this.activity = mainActivity;
    }

    private static JoinPoint.StaticPart pointCut = null;

    static {
        initPointCut();
    }

    private static void initPointCut() {
        Factory as = new Factory("WxPayAdd.java", WxPayAddThirdClickListener.class);

        pointCut = as
                .makeSJP("method-execution",
                        as.makeMethodSig("1", "onClick", "com.sk.weichat.ui.me.redpacket.WxPayAdd$3", "android.view.View", "v", "", "void"), 116);
    }

    @Override
    public void onClick(View v) {
        // A fresh join point per click carries this listener and the view that was clicked.
        JoinPoint joinPoint = Factory.makeJP(pointCut, this, this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        Object[] array = {this, v, joinPoint};
        aspectOf.aroundClick(new WxPayAddThirdClickInvoker(array).linkClosureAndJoinPoint(69648));
    }

    // Actual click body, invoked through the click filter aspect
    static final void onClickAroundBody(WxPayAddThirdClickListener listener, View v, JoinPoint joinPoint) {
        // 570425345: minimum WeChat API level that supports payment
        if (listener.activity.wxApi.getWXAppSupportAPI() < 570425345) {
            // The application context is used for the toast, so the toast does not hold a
            // reference to the activity.
            Toast.makeText(listener.activity.getApplicationContext(), R.string.tip_no_wechat, Toast.LENGTH_SHORT).show();
        } else {
            WxPayAdd activity = listener.activity;
            // The amount comes from moneyList at the current selectedIndex, read when the button
            // is pressed, not when the listener was built.
            activity.requestWxPayOrder(String.valueOf(activity.moneyList.get(listener.activity.selectedIndex)));
        }
    }
}
