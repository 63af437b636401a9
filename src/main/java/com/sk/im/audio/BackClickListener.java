/*
 * Handles taps on the back icon of VoiceRecordActivity: while recording it drops back to idle and
 * throws away the saved segments, and when idle it closes the screen. onClick does not run that
 * logic itself; it wraps this listener, the view and a join point in a BackClosure and hands it to
 * ClickFilterAspect.aroundClick, while the static onBackClick holds the state logic.
 */
package com.sk.im.audio;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class BackClickListener implements View.OnClickListener {
    /**
     * Describes the onClick execution; the static initializer builds it once and every instance
     * shares it.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final VoiceRecordActivity activity;

    BackClickListener(VoiceRecordActivity voiceRecordActivity) {
        this.activity = voiceRecordActivity;
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("VoiceRecordActivity.java", BackClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.im.audio.VoiceRecordActivity$9", "android.view.View", "v", "", "void"), 529);
    }

    /**
     * Only states 0 and 1 act; refreshViews hides the back icon in paused (2) and review (3), and
     * any other value falls through with no effect.
     */
    static final void onBackClick(BackClickListener backClickListener, View view, JoinPoint joinPoint) {
        // Setting state to 0 first also ends the TimerThread loop, which only runs while state is
        // 1; refreshViews then shows the idle layout and resetRecording deletes the segment files.
        if (backClickListener.activity.state == 1) {
            backClickListener.activity.state = 0;
            backClickListener.activity.refreshViews();
            backClickListener.activity.resetRecording();
        } else if (backClickListener.activity.state == 0) {
            backClickListener.activity.finish();
        }
    }

    @Override 
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickFilterAspect clickFilterAspect = ClickFilterAspect.aspectOf();
        Object[] objArr = {this, view, joinPoint};
        clickFilterAspect.aroundClick(new BackClosure(objArr).linkClosureAndJoinPoint(69648));
    }

}
