/*
 * Submits a new group name. A click passes through ClickFilterAspect, and submitName then reads
 * the activity's nameEdit field rather than the clicked view, trims it, and hands it to
 * RoomInfoActivity.updateName. This listener makes no empty, unchanged or length check of its own.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class NameChangeClickListener implements View.OnClickListener {
    /**
     * Static join point part shared by all instances and set once by the static initializer.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    final RoomInfoActivity activity;

    NameChangeClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        // the click runs through the click filter aspect
        ClickFilterAspect.aspectOf().aroundClick(new NameChangeClickClosure(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("RoomInfoActivity.java", NameChangeClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$21", "android.view.View", "v", "", "void"), 768);
    }

    static {
        initJoinPoint();
    }

    static final void submitName(NameChangeClickListener listener, View v, JoinPoint point) {
        // The text is read at click time, so it reflects the field's current contents.
        listener.activity.updateName(listener.activity.nameEdit.getText().toString().trim());
    }
}
