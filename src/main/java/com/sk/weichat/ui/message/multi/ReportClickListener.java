/*
 * Opens a report dialog for the group, after the click passes ClickFilterAspect's around advice.
 * The static join-point part is created once. handleClick shows a ReportDialog and gives it a
 * ReportSubmitCallback that keeps this listener, so the chosen reason can later reach the
 * activity's submitReport.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import com.sk.weichat.view.ReportDialog;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class ReportClickListener implements View.OnClickListener {
    /**
     * Shared by all instances and filled by the static block.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    ReportClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RoomInfoActivity.java", ReportClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$12", "android.view.View", "v", "", "void"), 479);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The array order matches handleClick's parameters: listener, view, join point.
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new ReportClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    final static void handleClick(ReportClickListener listener, View v, JoinPoint joinPoint) {
        {
            // Nothing is submitted here; submission waits for the callback's onReportSelected.
            new ReportDialog(listener.activity, true, new ReportSubmitCallback(listener)).show();


        }
    }
}
