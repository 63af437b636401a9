/*
 * Passes the confirm button's taps on the membership screen through ClickFilterAspect. Each tap
 * builds a join point from a static part made once per class load, and the closure calls
 * onClickBody only if the aspect proceeds; onClickBody then starts submitPayment on the activity
 * held since construction.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Confirm button listener; an accepted click calls submitPayment.
 */
class MembershipConfirmClickListener implements View.OnClickListener {
    /**
     * The screen whose submitPayment runs on an accepted tap.
     */
    final MembershipCenterActivity activity;

    MembershipConfirmClickListener(MembershipCenterActivity activity) {
        this.activity=activity;
    }
    private static StaticPart staticPart = null;

    static {
        // Runs once when the class loads, so every onClick finds staticPart already set.
        initStaticPart();
    }
   private static void initStaticPart() {
        Factory caseclick = new Factory("MembershipCenterActivity.java", MembershipConfirmClickListener.class);
        staticPart = caseclick.makeSJP("method-execution", caseclick.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.MembershipCenterActivity$2", "android.view.View", "v", "", "void"), 126);
    }

    // 点击经 ClickFilterAspect 过滤后再执行 onClickBody
     @Override
    public void onClick(View view) {
        // The join point carries the listener as this and target and the view as its argument.
        JoinPoint join = Factory.makeJP(staticPart, this, this, view);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        Object[] objects = {this, view, join};
        // Runs through ClickFilterAspect, which gets to filter the click before payment starts.
        aspectOf.aroundClick(new MembershipCenterTapClosure(objects).linkClosureAndJoinPoint(69648));
    }
    /**
     * The closure invokes this; nothing else here calls submitPayment.
     */
    final static void onClickBody(MembershipConfirmClickListener thi$, View v, JoinPoint joinPoint) {
        thi$.activity.submitPayment();
    }
}
