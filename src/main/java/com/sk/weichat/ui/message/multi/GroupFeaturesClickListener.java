/*
 * Opens GroupMoreFeaturesActivity for the current room, after the click passes ClickFilterAspect's
 * around advice. The join-point static part is built once at class load and reused for every
 * click. handleClick reads the activity's mucRoom at click time and passes its id as roomId.
 */
package com.sk.weichat.ui.message.multi;

import android.content.Intent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class GroupFeaturesClickListener implements View.OnClickListener {
    /**
     * Shared by all instances and filled by the static block.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    GroupFeaturesClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RoomInfoActivity.java", GroupFeaturesClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$4", "android.view.View", "v", "", "void"), 351);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The array order matches handleClick's parameters: listener, view, join point.
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new GroupFeaturesClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    final static void handleClick(GroupFeaturesClickListener listener, View v, JoinPoint joinPoint) {
        {
            // While mucRoom is null the click is dropped with no feedback.
            if (listener.activity.mucRoom != null) {
                Intent intent = new Intent(listener.activity.context, GroupMoreFeaturesActivity.class);
                // Unlike BannedFeaturesClickListener, no isBanned extra is set, so the target
                // receives only roomId.
                intent.putExtra("roomId", listener.activity.mucRoom.getId());
                listener.activity.startActivity(intent);
            }


        }
    }
}
