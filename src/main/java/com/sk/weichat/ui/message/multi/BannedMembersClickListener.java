/*
 * Opens the banned-members screen of a group. A click passes through ClickFilterAspect, and
 * openBannedMembers then starts GroupMoreFeaturesActivity with the room id and an isBanned extra
 * set to true. The MucRoom object is captured at construction, so the id sent is whatever that
 * object holds when the click happens.
 */
package com.sk.weichat.ui.message.multi;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.bean.message.MucRoom;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class BannedMembersClickListener implements View.OnClickListener {
    /**
     * Static join point part for onClick, set once by the static initializer and shared by every
     * instance; each click wraps it in its own join point.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    final RoomInfoActivity activity;
    final MucRoom room;

    BannedMembersClickListener(RoomInfoActivity activity, MucRoom room) {
        this.activity = activity;
        this.room = room;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        // the click runs through the click filter aspect
        ClickFilterAspect.aspectOf().aroundClick(new BannedMembersClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("RoomInfoActivity.java", BannedMembersClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$23", "android.view.View", "v", "", "void"), 782);
    }

    static {
        initJoinPoint();
    }

    static final void openBannedMembers(BannedMembersClickListener listener, View v, JoinPoint point) {
        // The intent is built from the activity's context field, while the launch goes through the
        // activity itself.
        Intent intent = new Intent(listener.activity.context, GroupMoreFeaturesActivity.class);
        intent.putExtra("roomId", listener.room.getId());
        intent.putExtra("isBanned", true);
        listener.activity.startActivity(intent);
    }
}
