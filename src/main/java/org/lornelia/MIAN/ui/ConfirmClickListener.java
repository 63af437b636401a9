/*
 * Confirm handler for ChoosePhotoTypeActivity. onClick builds a join point from a static
 * descriptor and hands a closure to ClickFilterAspect. When handleClick runs, it copies the
 * activity's current paths and checkbox state into a result intent and finishes the activity.
 */
package org.lornelia.MIAN.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Returns both paths along with photo_type: 3 when burn-after-reading is checked, otherwise 1.
 * Each click goes through ClickFilterAspect.aroundClick, which runs handleClick through
 * ChoosePhotoTypeClickClosure.
 */
class ConfirmClickListener implements View.OnClickListener {
    /**
     * Built once in the static block and shared by every instance.
     */
    private static JoinPoint.StaticPart staticPart;
    static {
        Factory factory = new Factory("ChoosePhotoTypeActivity.java", ConfirmClickListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.ChoosePhotoTypeActivity$ConfirmClickListener", "android.view.View", "v", "", "void"), 36);
    }

    final ChoosePhotoTypeActivity activity;

    ConfirmClickListener(ChoosePhotoTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        ClickFilterAspect.aspectOf().aroundClick(new ChoosePhotoTypeClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(ConfirmClickListener listener, View v, JoinPoint joinPoint) {
        ChoosePhotoTypeActivity activity = listener.activity;
        Intent intent = new Intent();
        // A path missing from the launching intent is null, and it is passed on as null.
        intent.putExtra("photo_path", activity.photoPath);
        intent.putExtra("video_path", activity.videoPath);
        // The checkbox is read at click time. Example: if it is checked when Confirm is tapped, 3
        // is sent; if it is unchecked, 1 is sent.
        intent.putExtra("photo_type", activity.fireCheckBox.isChecked() ? 3 : 1);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
