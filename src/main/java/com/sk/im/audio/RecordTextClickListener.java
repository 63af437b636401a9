/*
 * Handles taps on the start text and is the listener that stays on that view, since bindListeners
 * sets it after StartClickListener and the later setOnClickListener call replaces the earlier one.
 * Its logic matches the start icon and control icon: idle or paused goes to recording, recording
 * goes to paused, and review starts or stops playback of the merged file. onClick routes each tap
 * through ClickFilterAspect.aroundClick with a RecordTextClosure.
 */
package com.sk.im.audio;

import android.view.View;

import com.sk.weichat.i18n.LocaleStrings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

class RecordTextClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final VoiceRecordActivity activity;

    RecordTextClickListener(VoiceRecordActivity voiceRecordActivity) {
        this.activity = voiceRecordActivity;
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("VoiceRecordActivity.java", RecordTextClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.im.audio.VoiceRecordActivity$7", "android.view.View", "v", "", "void"), 461);
    }

    static final void onRecordTextClick(RecordTextClickListener recordTextClickListener, View view, JoinPoint joinPoint) {
        // Idle and paused both go to recording; state is set to 1 before resumeRecording, because
        // the TimerThread started from onRecordStarted only keeps counting while state is 1.
        if (recordTextClickListener.activity.state == 0) {
            recordTextClickListener.activity.state = 1;
            recordTextClickListener.activity.resumeRecording();
            recordTextClickListener.activity.refreshViews();
            return;
        }
        // No recorder call here: TimerThread notices state 2 after its current one-second sleep,
        // leaves its loop, and through handler message 0 or 2 either saves the segment with
        // suspendRecording or discards it when it lasted under two ticks.
        if (recordTextClickListener.activity.state == 1) {
            recordTextClickListener.activity.state = 2;
            recordTextClickListener.activity.refreshViews();
            return;
        }
        if (recordTextClickListener.activity.state == 2) {
            recordTextClickListener.activity.state = 1;
            recordTextClickListener.activity.resumeRecording();
            recordTextClickListener.activity.refreshViews();
        } else {
            if (recordTextClickListener.activity.state != 3) {
                return;
            }
            // Review branch: playState 0 starts playback of the merged file and shows STOP_IT;
            // playState 4 stops the player, marks it idle again and shows PLAY. Any other
            // playState leaves everything unchanged, and states outside 0 to 3 returned above.
            if (recordTextClickListener.activity.playState == 0) {
                recordTextClickListener.activity.playMergedAudio();
                recordTextClickListener.activity.startText.setText(LocaleStrings.get("STOP_IT"));
                recordTextClickListener.activity.startIcon.setImageResource(R.mipmap.triangle1_normal);
            } else if (recordTextClickListener.activity.playState == 4) {
                recordTextClickListener.activity.player.stop();
                recordTextClickListener.activity.playState = 0;
                recordTextClickListener.activity.startText.setText(LocaleStrings.get("PLAY"));
                recordTextClickListener.activity.startIcon.setImageResource(R.mipmap.tounded1_normal);
            }
        }
    }

    @Override 
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickFilterAspect clickFilterAspect = ClickFilterAspect.aspectOf();
        Object[] objArr = {this, view, joinPoint};
        clickFilterAspect.aroundClick(new RecordTextClosure(objArr).linkClosureAndJoinPoint(69648));
    }

}
