/*
 * Shows the activity's member options in an OptionDialog, after the click passes
 * ClickFilterAspect's around advice. The join-point static part is created once per class load,
 * and each click builds a new join point and closure. handleClick passes the activity and its
 * memberOptions field straight to a new dialog.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import com.sk.weichat.view.OptionDialog;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class MemberOptionsClickListener implements View.OnClickListener {
    /**
     * Shared by every instance and set once by the static block.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    MemberOptionsClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RoomInfoActivity.java", MemberOptionsClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$18", "android.view.View", "v", "", "void"), 729);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The array order matches handleClick's parameters: listener, view, join point.
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new MemberOptionsClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    final static void handleClick(MemberOptionsClickListener listener, View v, JoinPoint joinPoint) {
        {
            // A new dialog is made on each click, so it reads memberOptions as it is at that
            // moment.
            new OptionDialog(listener.activity, listener.activity.memberOptions)
                    .show();


        }
    }
}
