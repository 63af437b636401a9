/*
 * Holds the preview activity and a join-point descriptor that is built once when the class loads.
 * On each tap, onClick packages the listener, the tapped view and a fresh join point into a
 * closure. ClickFilterAspect then decides whether handleClick runs.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Tapping the photo closes the preview without returning a result. The click goes through
 * ClickFilterAspect.aroundClick, which runs handleClick through ChoosePhotoTypeTapClosure.
 */
class BackClickListener implements View.OnClickListener {
    /**
     * Created in the static block and shared by every instance. It describes the onClick execution
     * that the aspect intercepts.
     */
    private static JoinPoint.StaticPart staticPart;
    static {
        Factory factory = new Factory("ChoosePhotoTypeActivity.java", BackClickListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.ChoosePhotoTypeActivity$BackClickListener", "android.view.View", "v", "", "void"), 38);
    }

    final ChoosePhotoTypeActivity activity;

    BackClickListener(ChoosePhotoTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        ClickFilterAspect.aspectOf().aroundClick(new ChoosePhotoTypeTapClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static so that the closure can call it with the listener passed explicitly. The join point
     * argument is not read here.
     */
    static final void handleClick(BackClickListener listener, View v, JoinPoint joinPoint) {
        listener.activity.finish();
    }
}
