/*
 * Drives the right-hand text, which refreshViews shows while paused and in review. A tap while
 * paused moves to review, merges the segments into one file and plays it; a tap in review posts
 * the merged file's path and duration as a RecordEvent on the default EventBus and closes the
 * screen. onClick routes the tap through ClickFilterAspect.aroundClick with a ConfirmClosure.
 */
package com.sk.im.audio;

import android.view.View;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

import java.io.File;

class ConfirmClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final VoiceRecordActivity activity;

    ConfirmClickListener(VoiceRecordActivity voiceRecordActivity) {
        this.activity = voiceRecordActivity;
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("VoiceRecordActivity.java", ConfirmClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.im.audio.VoiceRecordActivity$3", "android.view.View", "v", "", "void"), 362);
    }

    @Override 
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickFilterAspect clickFilterAspect = ClickFilterAspect.aspectOf();
        Object[] objArr = {this, view, joinPoint};
        clickFilterAspect.aroundClick(new ConfirmClosure(objArr).linkClosureAndJoinPoint(69648));
    }

    static final void onConfirmClick(ConfirmClickListener confirmClickListener, View view, JoinPoint joinPoint) {
        // Order matters: state becomes 3 before the merge so refreshViews shows the review layout,
        // and mergeRecordings runs before playMergedAudio because playback reads mergedFilePath,
        // which only a successful merge sets.
        if (confirmClickListener.activity.state == 2) {
            confirmClickListener.activity.state = 3;
            confirmClickListener.activity.refreshViews();
            confirmClickListener.activity.mergeRecordings();
            confirmClickListener.activity.playMergedAudio();
            return;
        }
        // Nothing is posted until a merge has succeeded, since mergedFilePath stays null until
        // then; states 0 and 1 also end here.
        if (confirmClickListener.activity.state != 3 || confirmClickListener.activity.mergedFilePath == null) {
            return;
        }
        File file = new File(confirmClickListener.activity.mergedFilePath);
        // The duration is the difference of the two millisecond timestamps the recorder listener
        // last stored, e.g. start 10000 and last segment saved at 14500 gives 4500.
        RecordEvent recordEvent = new RecordEvent(confirmClickListener.activity.mergedFilePath, confirmClickListener.activity.recordEndTime - confirmClickListener.activity.recordStartTime);
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(recordEvent);
        confirmClickListener.activity.finish();
    }
}
