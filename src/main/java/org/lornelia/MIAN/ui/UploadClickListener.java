/*
 * Turns a tap on the album's title button into a call to MyAlbumActivity.onUploadFile, passing it
 * through ClickFilterAspect.aroundClick first.
 */
package org.lornelia.MIAN.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Sends title-button taps to onUploadFile so the permission check wraps the upload. The click goes
 * through ClickFilterAspect.aroundClick, which runs invokeUpload through MyAlbumClickClosure.
 */
class UploadClickListener implements View.OnClickListener {
    /**
     * Static description of this onClick method, built once, from which each click's join point is
     * made.
     */
    private static JoinPoint.StaticPart staticPart;
    static {
        Factory factory = new Factory("MyAlbumActivity.java", UploadClickListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.MyAlbumActivity$UploadClickListener", "android.view.View", "v", "", "void"), 98);
    }

    final MyAlbumActivity activity;

    UploadClickListener(MyAlbumActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // Bundles this listener, the view and the join point for the aspect, which then decides
        // whether invokeUpload runs.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        ClickFilterAspect.aspectOf().aroundClick(new MyAlbumClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void invokeUpload(UploadClickListener listener, View v, JoinPoint joinPoint) {
        // Calls through the activity so onUploadFile's permission annotation applies.
        listener.activity.onUploadFile();
    }
}
