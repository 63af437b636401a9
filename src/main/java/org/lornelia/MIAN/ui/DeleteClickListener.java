/*
 * Handles a click on the delete button in the big-photo screen's title bar. onClick packs the
 * listener, the clicked view and a join point for the click into an invoker object, then hands it
 * to ClickFilterAspect.aroundClick. handleClick does the actual work by calling deletePhoto on the
 * owning activity. The join-point description is built once, when the class loads, and every click
 * reuses it.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;

class DeleteClickListener implements View.OnClickListener {
    static {
        initJoinPoints();
    }

    final MyBigPhotoActivity activity;

    /**
     * Set by the static initializer before any instance exists, so it is never null when onClick
     * builds a join point from it.
     */
    private static JoinPoint.StaticPart staticPart;

    DeleteClickListener(MyBigPhotoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MyBigPhotoActivity.java", DeleteClickListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.MyBigPhotoActivity$1", "android.view.View", "view", "", "void"), 73);
    }

    // the click is routed through the click-filter aspect before handleClick runs
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
        ClickFilterAspect.aspectOf().aroundClick(new MyBigPhotoActivityItemViewInvoker(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Uses only the activity reference; the view and join point are accepted but not read.
     */
    static final void handleClick(DeleteClickListener outer, View view, JoinPoint joinPoint) {
        outer.activity.deletePhoto();
    }
}
