/*
 * Shows a tip saying the group description cannot be changed. A click passes through
 * ClickFilterAspect, and showDescriptionLockedTip hands the tip_cannot_change_description string
 * to RoomInfoActivity.showTip. Nothing is edited or saved, and the view and join point arguments
 * go unread.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

class DescriptionLockedClickListener implements View.OnClickListener {
    /**
     * Static join point part shared by all instances and set once by the static initializer before
     * any click.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    final RoomInfoActivity activity;

    DescriptionLockedClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        // the click runs through the click filter aspect
        ClickFilterAspect.aspectOf().aroundClick(new DescriptionLockedClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("RoomInfoActivity.java", DescriptionLockedClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$25", "android.view.View", "v", "", "void"), 804);
    }

    static {
        initJoinPoint();
    }

    static final void showDescriptionLockedTip(DescriptionLockedClickListener listener, View v, JoinPoint point) {
        // The string is resolved through the activity at click time, so it follows the activity's
        // current resources.
        listener.activity.showTip(listener.activity.getString(R.string.tip_cannot_change_description));
    }
}
