/*
 * Routes taps on the wallet screen's title-bar button through ClickFilterAspect before the pay
 * center opens. onClick builds a JoinPoint from the static part prepared in the class initializer,
 * wraps listener, view and join point in a WxPayBlanceClickInvoker and hands the linked closure to
 * aroundClick. Only if that advice proceeds does the invoker call openPayCenter, which starts
 * PayCenterActivity from the held activity.
 */
package com.sk.weichat.ui.me.redpacket;

import android.content.Intent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

import org.aspectj.runtime.reflect.Factory;

class OpenPayCenterClickListener implements View.OnClickListener {
    /**
     * Filled once by the static initializer; makeJP in onClick reads it, so it is set before any
     * click can arrive.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final WxPayBlance activity;

    static {
        initStaticPart();
    }

    OpenPayCenterClickListener(WxPayBlance activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 点击事件交给切面处理
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // This order must match the casts in WxPayBlanceClickInvoker.run: listener, view, join
        // point.
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new WxPayBlanceClickInvoker(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * The view and join point are unused; the intent is started from the activity passed to the
     * constructor.
     */
    static final void openPayCenter(OpenPayCenterClickListener objectObject, View view,
                                    JoinPoint joinPoint) {
        Intent intent = new Intent(objectObject.activity, PayCenterActivity.class);
        objectObject.activity.startActivity(intent);
    }

    // 初始化切点静态信息
    private static void initStaticPart() {
        Factory factory = new Factory("WxPayBlance.java", OpenPayCenterClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.me.redpacket.WxPayBlance$2", "android.view.View", "v", "", "void"), 50);
    }
}
