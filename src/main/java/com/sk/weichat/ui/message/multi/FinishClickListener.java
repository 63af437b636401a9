package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import e.a.b.c.e_2;

/**
 * Click handler that closes the room info screen.
 */
class FinishClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    FinishClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        e_2 aspectFactory = new e_2("RoomInfoActivity.java", FinishClickListener.class);
        // The join point is built once in the static initializer and shared by all instances.
        joinPoint = aspectFactory.b("method-execution", aspectFactory.b("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$3", "android.view.View", "v", "", "void"), 260);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = e_2.a(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new FinishClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    /**
     * Invoked only through the aspect's around advice. If the aspect drops the click, the activity
     * stays open.
     */
    final static void handleClick(FinishClickListener listener, View v, JoinPoint joinPoint) {
        {
            listener.activity.finish();


        }
    }
}
