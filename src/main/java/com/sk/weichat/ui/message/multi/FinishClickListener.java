/*
 * Closes the room info screen, once ClickFilterAspect's around advice lets the click through. The
 * static join-point part is created once at class load and reused. Each click wraps this listener,
 * the view and a fresh join point into a FinishClickClosure, and handleClick calls finish on the
 * held activity.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class FinishClickListener implements View.OnClickListener {
    /**
     * Shared by every instance and set only from the static block.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    FinishClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RoomInfoActivity.java", FinishClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$3", "android.view.View", "v", "", "void"), 260);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The array order matches handleClick's parameters: listener, view, join point.
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new FinishClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    final static void handleClick(FinishClickListener listener, View v, JoinPoint joinPoint) {
        {
            listener.activity.finish();


        }
    }
}
