/*
 * Click listener for the evaluation popup's confirm button; it dismisses the popup and opens an
 * authentication screen. onClick builds a join point from the static part that the static
 * initializer creates once per class. It packs the listener, view and join point into an
 * AuthenticationClickClosure and passes the closure to ClickFilterAspect.aroundClick.
 * openAuthentication runs only when that closure is run. It reads the popup's package-private
 * activity and userService fields, so it depends on those being set by the popup's constructor.
 */
package com.sk.weichat.ui.dialog;

import android.content.Intent;
import android.view.View;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.ui.FemaleAuthenticationIndexActivity;
import org.lornelia.MIAN.ui.MaleAuthenticationIndexActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;

class AuthenticationClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private final RoundCloseButtonPopupWindow popup;

    static {
        initJoinPoints();
    }

    AuthenticationClickListener(RoundCloseButtonPopupWindow popup) {
        this.popup = popup;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RoundCloseButtonPopupWindow.java", AuthenticationClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.dialog.RoundCloseButtonPopupWindow$4", "android.view.View", "v",
                        "", "void"), 166);
    }

    // 点击经 ClickFilterAspect 处理后再执行 openAuthentication
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The order must match what AuthenticationClickClosure.run reads: listener at 0, view at
        // 1, join point at 2.
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new AuthenticationClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void openAuthentication(AuthenticationClickListener listener, View v, JoinPoint joinPoint) {
        // Dismissing first also sets the activity window's alpha back to 1.0 through the popup's
        // dismiss listener.
        listener.popup.dismiss();
        // A current-user sex value of 1 opens MaleAuthenticationIndexActivity; any other value,
        // including 0, opens FemaleAuthenticationIndexActivity.
        Intent intent = new Intent(listener.popup.activity, listener.popup.userService.getSelf().getSex() == 1 ? MaleAuthenticationIndexActivity.class : FemaleAuthenticationIndexActivity.class);
        listener.popup.activity.startActivity(intent);
    }
}
