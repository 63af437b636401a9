/*
 * Handles the refuse button on apply rows. A join point is built from the static part created at
 * class load, and each click is passed through ClickFilterAspect.aroundClick. handleClick rejects
 * the captured row by calling auditApply with status -1.
 */
package com.sk.weichat.ui.message;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

import org.aspectj.runtime.reflect.Factory;

class SystemMessageRefuseClickHandler implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    final SystemMessageActivity activity;
    /**
     * Row index captured at bind time, used by auditApply to find and replace the entry in
     * applyList.
     */
    final int position;

    static {
        initJoinPoints();
    }

    SystemMessageRefuseClickHandler(SystemMessageActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    private static void initJoinPoints() {
        Factory originalFactory = new Factory("SystemMessageActivity.java",
                SystemMessageRefuseClickHandler.class);
        onClickJoinPoint = originalFactory.makeSJP("method-execution",
                originalFactory.makeMethodSig("1", "onClick",
                        "com.sk.weichat.ui.message.SystemMessageActivity$SystemMessageAdapter$4",
                        "android.view.View",
                        "v", "", "void"), 881);
    }

    @Override
    public void onClick(View v) {
        // The click is wrapped in a join point and invoker and given to aroundClick rather than
        // acting directly.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickFilterAspect clickFilter = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        clickFilter.aroundClick(new SystemMessageActivityLDInvoker(args)
                .linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(SystemMessageRefuseClickHandler thisObject, View v, JoinPoint joinPoint) {
        // -1 is the status sent for refusal. auditApply replaces the row with the server's result,
        // which is then shown with the denied label.
        thisObject.activity.auditApply(thisObject.position, -1);
    }
}
