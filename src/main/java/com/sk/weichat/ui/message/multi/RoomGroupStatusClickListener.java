/*
 * Opens GroupManager for a group. A click passes through ClickFilterAspect, and openGroupManager
 * then packs ten setting values of the captured MucRoom into an int array. It sends that array
 * with the room id and JID as extras, reading the values when the click happens.
 */
package com.sk.weichat.ui.message.multi;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.bean.message.MucRoom;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class RoomGroupStatusClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPoint = null;

    final RoomInfoActivity activity;
    /**
     * Room whose settings are read on each click; because it is captured at construction, changes
     * to this same object show up in later clicks.
     */
    final MucRoom room;

    RoomGroupStatusClickListener(RoomInfoActivity activity, MucRoom room) {
        this.activity = activity;
        this.room = room;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        // the click runs through the click filter aspect
        ClickFilterAspect.aspectOf().aroundClick(new RoomGroupStatusClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("RoomInfoActivity.java", RoomGroupStatusClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$20", "android.view.View", "v", "", "void"), 748);
    }

    static {
        initJoinPoint();
    }

    static final void openGroupManager(RoomGroupStatusClickListener listener, View v, JoinPoint point) {
        // The array carries no keys, so each value is known only by its position; reordering or
        // inserting an entry changes the meaning of every value after it.
        int[] statusList = new int[]{listener.room.getShowRead(), listener.room.getIsLook(), listener.room.getIsNeedVerify(), listener.room.getShowMember(), listener.room.getAllowSendCard(), listener.room.getAllowInviteFriend(), listener.room.getAllowUploadFile(), listener.room.getAllowConference(), listener.room.getAllowSpeakCourse(), listener.room.getIsAttritionNotice()};
        Intent intent = new Intent(listener.activity.context, GroupManager.class);
        intent.putExtra("roomId", listener.room.getId());
        intent.putExtra("roomJid", listener.room.getJid());
        // Sent under the GROUP_STATUS_LIST key alongside roomId and roomJid.
        intent.putExtra("GROUP_STATUS_LIST", statusList);
        listener.activity.startActivity(intent);
    }
}
