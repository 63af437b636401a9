/*
 * Runs a room action on click. The click passes through ClickFilterAspect, and runRoomAction then
 * calls RoomInfoActivity.refreshRoom. The clicked view and the join point are passed in but not
 * used.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class RoomActionClickListener implements View.OnClickListener {
    /**
     * Static join point part shared by all instances and set once in the static initializer.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    final RoomInfoActivity activity;

    RoomActionClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        // the click runs through the click filter aspect
        ClickFilterAspect.aspectOf().aroundClick(new RoomActionClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("RoomInfoActivity.java", RoomActionClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$26", "android.view.View", "v", "", "void"), 851);
    }

    static {
        initJoinPoint();
    }

    static final void runRoomAction(RoomActionClickListener listener, View v, JoinPoint point) {
        // Whatever refreshRoom does is the whole effect of this click.
        listener.activity.refreshRoom();
    }
}
