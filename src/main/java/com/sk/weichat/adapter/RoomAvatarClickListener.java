/*
 * onClick routes every tap through ClickFilterAspect by packing itself, the view and a join point
 * into a RoomAvatarClickClosure. Only when the aspect proceeds does handleClick start
 * RoomInfoActivity from the adapter's context, passing the entry's userId as an extra. The
 * join-point description is built once in the static initializer.
 */
package com.sk.weichat.adapter;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.ui.message.multi.RoomInfoActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Opens the room info when the group avatar is clicked.
 */
class RoomAvatarClickListener implements View.OnClickListener {
    final FriendSortAdapter adapter;
    final Friend friend;

    RoomAvatarClickListener(FriendSortAdapter adapter, Friend friend) {
        this.adapter = adapter;
        this.friend = friend;
    }

    private static JoinPoint.StaticPart onClickStaticPart = null;

    @Override
    public void onClick(View view) {
        // The order of this state array must match the indexes that RoomAvatarClickClosure.run
        // reads.
        ClickFilterAspect.aspectOf().aroundClick(new RoomAvatarClickClosure(new Object[]{
                this, view, Factory.makeJP(onClickStaticPart, this, this, view)}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(RoomAvatarClickListener friendAvatarClickListener, View view, JoinPoint joinPoint) {
        final Friend room = friendAvatarClickListener.friend;
        // Unlike the person-avatar path, no entry type or ID is checked before the screen opens.
        Intent intent = new Intent(friendAvatarClickListener.adapter.context,RoomInfoActivity.class);
        intent.putExtra("userId",room.getUserId());
        friendAvatarClickListener.adapter.context.startActivity(intent);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FriendSortAdapter.java", RoomAvatarClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.adapter.FriendSortAdapter$2", "android.view.View", "view", "", "void"), 161);
    }

    static {
        initJoinPoints();
    }
}
