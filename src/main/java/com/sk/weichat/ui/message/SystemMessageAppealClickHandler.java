/*
 * Handles the appeal button on evaluation rows. A static join point is created once; each click is
 * wrapped with it in an invoker and passed to ClickFilterAspect.aroundClick. handleClick then
 * calls the activity's appeal with the id of the captured EvaluationNot.
 */
package com.sk.weichat.ui.message;

import android.view.View;

import com.sk.weichat.bean.message.EvaluationNot;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

import org.aspectj.runtime.reflect.Factory;

class SystemMessageAppealClickHandler implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    final SystemMessageActivity activity;
    /**
     * Entry captured when the row was bound; its id is read only when the click is handled.
     */
    final EvaluationNot not;

    static {
        initJoinPoints();
    }

    SystemMessageAppealClickHandler(SystemMessageActivity activity, EvaluationNot not) {
        this.activity = activity;
        this.not = not;
    }

    private static void initJoinPoints() {
        Factory originalFactory = new Factory("SystemMessageActivity.java",
                SystemMessageAppealClickHandler.class);
        onClickJoinPoint = originalFactory.makeSJP("method-execution",
                originalFactory.makeMethodSig("1", "onClick",
                        "com.sk.weichat.ui.message.SystemMessageActivity$SystemMessageAdapter$1",
                        "android.view.View",
                        "v", "", "void"), 774);
    }

    @Override
    public void onClick(View v) {
        // The click goes through aroundClick together with its join point, rather than calling
        // appeal directly.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickFilterAspect clickFilter = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        clickFilter.aroundClick(new SystemMessageActivityLAInvoker(args)
                .linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(SystemMessageAppealClickHandler thisObject, View v, JoinPoint joinPoint) {
        // On success appeal reloads the list from page 0, so this row is rebound with its new
        // status.
        thisObject.activity.appeal(thisObject.not.getId());
    }
}
