/*
 * Handles the cancel text that refreshViews shows only while paused or reviewing: it throws away
 * the take and returns the screen to idle with a fresh 60-second budget. onClick wraps this
 * listener, the view and a join point in a CancelClosure for ClickFilterAspect.aroundClick, and
 * onCancelClick holds the reset.
 */
package com.sk.im.audio;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class CancelClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final VoiceRecordActivity activity;

    CancelClickListener(VoiceRecordActivity voiceRecordActivity) {
        this.activity = voiceRecordActivity;
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("VoiceRecordActivity.java", CancelClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.im.audio.VoiceRecordActivity$4", "android.view.View", "v", "", "void"), 383);
    }

    /**
     * Runs with no state check. The counters go back to 0 elapsed and 60 remaining, the pair
     * TimerThread counts against, so the next take gets the full minute; resetRecording then
     * deletes every segment file and clears the list, while a merged file is left on disk.
     */
    static final void onCancelClick(CancelClickListener cancelClickListener, View view, JoinPoint joinPoint) {
        cancelClickListener.activity.state = 0;
        cancelClickListener.activity.elapsedSeconds = 0;
        cancelClickListener.activity.remainingSeconds = 60;
        cancelClickListener.activity.refreshViews();
        cancelClickListener.activity.resetRecording();
    }

    @Override 
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickFilterAspect clickFilterAspect = ClickFilterAspect.aspectOf();
        Object[] objArr = {this, view, joinPoint};
        clickFilterAspect.aroundClick(new CancelClosure(objArr).linkClosureAndJoinPoint(69648));
    }

}
