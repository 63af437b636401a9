/*
 * Starts leaving or disbanding a group, after the click passes ClickFilterAspect's around advice.
 * handleClick does nothing until the activity's mucRoom is set. It then builds request parameters
 * with the access token and room id. It picks the disband path when the room owner's user id
 * equals the logged-in user, and the exit path otherwise. Finally it hands title, URL and
 * parameters to confirmExitOrDisband.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class ExitOrDisbandClickListener implements View.OnClickListener {
    /**
     * Shared by all instances and filled by the static block at class load.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    ExitOrDisbandClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RoomInfoActivity.java", ExitOrDisbandClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$13", "android.view.View", "v", "", "void"), 493);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new ExitOrDisbandClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    final static void handleClick(ExitOrDisbandClickListener listener, View v, JoinPoint joinPoint) {
        {


            // Returns early while mucRoom is null, because the owner check below calls getUserId
            // on it.
            if (listener.activity.mucRoom == null) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("access_token", listener.activity.coreManager.getSelfStatus().accessToken);
            // The room id comes from the friend record, not from mucRoom.
            params.put("roomId", listener.activity.friend.getRoomId());

            String dialogTitle;
            String url;

            // Example: owner id "100" with login id "100" selects disbandRoomUrl with only token
            // and roomId. Login id "200" selects exitRoomUrl and also adds userId "200".
            if (listener.activity.mucRoom.getUserId().equals(listener.activity.loginUserId)) {
                //群主，解散群组
                dialogTitle = listener.activity.getString(R.string.tip_disband);
                url = listener.activity.coreManager.getConfig().disbandRoomUrl;
            } else {
                //群成员，退出群组
                params.put("userId", listener.activity.loginUserId);
                dialogTitle = listener.activity.getString(R.string.tip_exit);
                url = listener.activity.coreManager.getConfig().exitRoomUrl;
            }

            // No request is sent here; confirmExitOrDisband receives the title, URL and
            // parameters.
            listener.activity.confirmExitOrDisband(dialogTitle, url, params);


        }
    }
}
