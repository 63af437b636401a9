/*
 * Opens the group more-features screen for one room with the banned flag set, after the click
 * passes through ClickFilterAspect's around advice. The static join-point part is built once when
 * the class loads. Each click wraps this listener, the view and a new join point into a
 * BannedFeaturesClickClosure. handleClick then does the work, using the activity and the room held
 * by the listener.
 */
package com.sk.weichat.ui.message.multi;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.bean.message.MucRoom;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class BannedFeaturesClickListener implements View.OnClickListener {
    /**
     * Shared by every instance and set only by initJoinPoints from the static block, so it is
     * filled before any onClick can run.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;
    /**
     * The room is captured at construction, and handleClick reads its id rather than the
     * activity's mucRoom at click time.
     */
    final MucRoom room;

    BannedFeaturesClickListener(RoomInfoActivity activity, MucRoom room) {
        this.activity = activity;
        this.room = room;
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RoomInfoActivity.java", BannedFeaturesClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$19", "android.view.View", "v", "", "void"), 737);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The array order matches handleClick's parameters: listener, view, then join point.
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new BannedFeaturesClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    final static void handleClick(BannedFeaturesClickListener listener, View v, JoinPoint joinPoint) {
        {
            //群禁言
            Intent intent = new Intent(listener.activity.context, GroupMoreFeaturesActivity.class);
            // This passes the room id with isBanned true, while GroupFeaturesClickListener opens
            // the same activity without that flag.
            intent.putExtra("roomId", listener.room.getId());
            intent.putExtra("isBanned", true);
            listener.activity.startActivity(intent);


        }
    }
}
