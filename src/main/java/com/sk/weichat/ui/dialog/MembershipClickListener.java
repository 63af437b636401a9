/*
 * Click listener for the pay popup's VIP button; it opens MembershipCenterActivity and then
 * dismisses the popup. onClick wraps the listener, view and join point in a MembershipClickClosure
 * and passes it to ClickFilterAspect.aroundClick. openMembershipCenter runs only when that closure
 * is run. The join point's static part is built once in the static initializer.
 */
package com.sk.weichat.ui.dialog;

import android.content.Intent;
import android.view.View;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.ui.MembershipCenterActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;

class MembershipClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private final RoundCloseButtonPopupWindow popup;

    static {
        initJoinPoints();
    }

    MembershipClickListener(RoundCloseButtonPopupWindow popup) {
        this.popup = popup;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RoundCloseButtonPopupWindow.java", MembershipClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.dialog.RoundCloseButtonPopupWindow$2", "android.view.View",
                        "view", "", "void"), 99);
    }

    // 点击经 ClickFilterAspect 处理后再执行 openMembershipCenter
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // Index order is listener, view, join point, as MembershipClickClosure.run expects.
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new MembershipClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void openMembershipCenter(MembershipClickListener listener, View v, JoinPoint joinPoint) {
        Intent intent = new Intent(listener.popup.activity, MembershipCenterActivity.class);
        // The intent is built with the popup's activity but started from the clicked view's
        // context. The popup is dismissed, and the window alpha restored, only after startActivity
        // returns.
        v.getContext().startActivity(intent);
        listener.popup.dismiss();
    }
}
