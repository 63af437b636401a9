/*
 * Handles the cancel button of an ExpectationPopup. Each click is wrapped with a join point and
 * passed to ClickFilterAspect inside a CurrencyClickWrapper. handleClick then only closes the
 * popup the listener was built with.
 */
package org.lornelia.MIAN.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class ExpectationCancelListener implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    /**
     * Set once in the constructor; handleClick reaches the popup only through this field.
     */
    final ExpectationPopup popup;

    static {
        initStaticPart();
    }

    ExpectationCancelListener(ExpectationPopup popup) {
        this.popup = popup;
    }

    //初始化点击事件的切入点
    private static void initStaticPart() {
        Factory factory = new Factory("ExpectationPopupWindow.java", ExpectationCancelListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.view.ExpectationPopupWindow$3", "android.view.View", "view",
                        "", "void"), 88);
    }

    //点击事件交给切面处理
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] state = {this, view, joinPoint};
        // The state order is listener, view, join point, read by index in
        // CurrencyClickWrapper.
        aspect.aroundClick(new CurrencyClickWrapper(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static entry that takes the listener explicitly. It only dismisses, so the popup's dismiss
     * listener restores the activity alpha and no selection is reported.
     */
    static final void handleClick(ExpectationCancelListener listener, View view, JoinPoint joinPoint) {
        listener.popup.dismiss();
    }
}
