/*
 * Handles the back button of the read-list screen. A click passes through ClickFilterAspect, and
 * finishActivity then closes RoomReadListActivity. The join point source name given to the factory
 * is RoomReadListActivity.java, unlike the RoomInfoActivity.java used by the other listeners.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class RoomReadListActivity$BackClickListener implements View.OnClickListener {
    /**
     * Static join point part shared by all instances and set once by the static initializer.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    /**
     * Activity to close; RoomReadListActivity.initView passes itself here.
     */
    final RoomReadListActivity activity;

    RoomReadListActivity$BackClickListener(RoomReadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        // the click runs through the click filter aspect
        ClickFilterAspect.aspectOf().aroundClick(new ReadListBackClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("RoomReadListActivity.java", RoomReadListActivity$BackClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomReadListActivity$1", "android.view.View", "v", "", "void"), 37);
    }

    static {
        initJoinPoint();
    }

    static final void finishActivity(RoomReadListActivity$BackClickListener listener, View v, JoinPoint point) {
        // The view and join point arguments are not read; the only effect is finish().
        listener.activity.finish();
    }
}
