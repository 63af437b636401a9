/*
 * Submits a new group description. A click passes through ClickFilterAspect, and submitDescription
 * then reads the activity's descriptionEdit field rather than the clicked view, trims it, and
 * hands it to RoomInfoActivity.updateDescription. This listener makes no empty, unchanged or
 * length check of its own.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class DescriptionChangeClickListener implements View.OnClickListener {
    /**
     * Static join point part shared by all instances and set once in the static initializer.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    final RoomInfoActivity activity;

    DescriptionChangeClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        // the click runs through the click filter aspect
        ClickFilterAspect.aspectOf().aroundClick(new DescriptionChangeClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("RoomInfoActivity.java", DescriptionChangeClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$22", "android.view.View", "v", "", "void"), 775);
    }

    static {
        initJoinPoint();
    }

    static final void submitDescription(DescriptionChangeClickListener listener, View v, JoinPoint point) {
        // The text is read at click time, so edits made after the listener was built are included.
        listener.activity.updateDescription(listener.activity.descriptionEdit.getText().toString().trim());
    }
}
