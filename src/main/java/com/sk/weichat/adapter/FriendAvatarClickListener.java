/*
 * Click handler for a contact row's avatar in FriendSortAdapter. onClick does not act directly. It
 * packs itself, the view and a join point into a FriendAvatarClickClosure and hands that to
 * ClickFilterAspect.aroundClick, which decides whether handleClick runs. handleClick opens a user
 * profile for a person entry and RoomInfoActivity for a room entry, starting both from the
 * adapter's context.
 */
package com.sk.weichat.adapter;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.ui.message.multi.RoomInfoActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class FriendAvatarClickListener implements View.OnClickListener {
    final FriendSortAdapter adapter;
    final Friend friend;

    FriendAvatarClickListener(FriendSortAdapter adapter, Friend friend) {
        this.adapter = adapter;
        this.friend = friend;
    }

    /**
     * Static join-point description for onClick, filled once by the static initializer before any
     * click can happen.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    @Override
    public void onClick(View view) {
        // The order of this state array must match the indexes that FriendAvatarClickClosure.run
        // casts.
        ClickFilterAspect.aspectOf().aroundClick(new FriendAvatarClickClosure(new Object[]{
                this, view, Factory.makeJP(onClickStaticPart, this, this, view)}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(FriendAvatarClickListener friendAvatarClickListener, View view, JoinPoint joinPoint) {
        // Room flag 0 selects the person path; any other value opens RoomInfoActivity with the
        // same userId extra.
        if(friendAvatarClickListener.friend.getRoomFlag() == 0) {
            // The fixed system IDs and device entries open nothing, so taps on their avatars are
            // ignored.
            if (friendAvatarClickListener.friend.getUserId().equals("10000002")
                    || friendAvatarClickListener.friend.getUserId().equals("10000004")
                    || friendAvatarClickListener.friend.getUserId().equals("10001")
                    || friendAvatarClickListener.friend.getIsDevice() == 1) {
                return;
            }
            Intent intent = new Intent();
            // Starts the profile screen by explicit package and class name, with the friend's
            // userId as the only extra.
            intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
            intent.putExtra("userId", friendAvatarClickListener.friend.getUserId());
            friendAvatarClickListener.adapter.context.startActivity(intent);
        }else {
            final Friend room = friendAvatarClickListener.friend;
            Intent intent = new Intent(friendAvatarClickListener.adapter.context,RoomInfoActivity.class);
            intent.putExtra("userId",room.getUserId());
            friendAvatarClickListener.adapter.context.startActivity(intent);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FriendSortAdapter.java", FriendAvatarClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.adapter.FriendSortAdapter$1", "android.view.View", "view", "","void"), 139);
    }

    static {
        // Runs once at class load, so onClickStaticPart is set before onClick builds its join
        // point.
        initJoinPoints();
    }


}
