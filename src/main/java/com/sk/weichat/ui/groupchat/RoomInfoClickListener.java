/*
 * Handles a tap on a room avatar in AllRoomFragment's list. onClick does not act itself: it builds
 * an AspectJ join point and hands ClickFilterAspect.aroundClick a RoomInfoClickClosure, so the
 * room info screen is reached only if the aspect proceeds into onRoomInfoClick. Members of the
 * room get RoomInfoActivity for its jid; others see the not-member toast.
 */
package com.sk.weichat.ui.groupchat;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.ui.message.multi.RoomInfoActivity;
import com.sk.weichat.util.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

class RoomInfoClickListener implements View.OnClickListener {
    final AllRoomFragment.MucRoomAdapter adapter;
    final MucRoom room;

    RoomInfoClickListener(final AllRoomFragment.MucRoomAdapter adapter, final MucRoom room) {
        this.adapter = adapter;
        this.room = room;
    }

    /**
     * Built once by the static initializer below and shared by every instance; it describes the
     * onClick execution to the aspect.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("AllRoomFragment.java", RoomInfoClickListener.class);
        onClickStaticPart = aspectFactory.makeSJP(JoinPoint.METHOD_EXECUTION, aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.groupchat.AllRoomFragment$MucRoomAdapter$1", "android.view.View", "v", "", "void"), 352);
    }

    @Override
    public void onClick(View v) {
        // The listener, view and join point are packed in this order, which
        // RoomInfoClickClosure.run unpacks by index.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspectOf = ClickFilterAspect.aspectOf();
        Object[] argsArray = new Object[]{this, v, joinPoint};
        aspectOf.aroundClick(new RoomInfoClickClosure(argsArray).linkClosureAndJoinPoint(69648));
    }

    /**
     * Membership is checked against the local room store through the adapter's fragment on every
     * call.
     */
    static final void onRoomInfoClick(RoomInfoClickListener roomInfoClickListener, View v, JoinPoint joinPoint) {
        if (roomInfoClickListener.adapter.fragment.isRoomMember(roomInfoClickListener.room.getJid())) {
            Intent intent = new Intent(roomInfoClickListener.adapter.fragment.getActivity(), RoomInfoActivity.class);
            intent.putExtra("userId", roomInfoClickListener.room.getJid());
            roomInfoClickListener.adapter.fragment.getActivity().startActivity(intent);
        } else {
            ToastUtil.showToast(roomInfoClickListener.adapter.fragment.getActivity(), roomInfoClickListener.adapter.fragment.getString(R.string.tip_not_member));
        }
    }
}
