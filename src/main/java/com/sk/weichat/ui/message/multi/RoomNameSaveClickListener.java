/*
 * Saves the group name typed into roomNameEdit, after the click passes ClickFilterAspect's around
 * advice. The join-point static part is made once at class load. handleClick reads the field at
 * click time, trims it and passes the result to updateRoomName.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class RoomNameSaveClickListener implements View.OnClickListener {
    /**
     * Shared by every instance and set once by the static block.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    RoomNameSaveClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RoomInfoActivity.java", RoomNameSaveClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$16", "android.view.View", "v", "", "void"), 714);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The array order matches handleClick's parameters: listener, view, join point.
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new RoomNameSaveClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    /**
     * Text such as "  Team A  " is sent as "Team A", and a field holding only spaces becomes an
     * empty string.
     */
    final static void handleClick(RoomNameSaveClickListener listener, View v, JoinPoint joinPoint) {
        {
            //保存群名称
            listener.activity.updateRoomName(listener.activity.roomNameEdit.getText().toString()
                    .trim());


        }
    }
}
