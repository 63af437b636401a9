/*
 * Handles taps on the start icon with the same state logic as the start text and control icon. In
 * idle or paused it starts recording, while recording it asks for a pause, and in review it starts
 * or stops playback of the merged file. onClick wraps this listener, the view and a join point in
 * a StartIconClosure for ClickFilterAspect.aroundClick, and onStartIconClick reads and writes
 * VoiceRecordActivity's state and playState.
 */
package com.sk.im.audio;

import android.view.View;

import com.sk.weichat.i18n.LocaleStrings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

class StartIconClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final VoiceRecordActivity activity;

    StartIconClickListener(VoiceRecordActivity voiceRecordActivity) {
        this.activity = voiceRecordActivity;
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("VoiceRecordActivity.java", StartIconClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.im.audio.VoiceRecordActivity$6", "android.view.View", "v", "", "void"), 427);
    }

    static final void onStartIconClick(StartIconClickListener startIconClickListener, View view, JoinPoint joinPoint) {
        // Both idle (0) and paused (2) lead to recording; state becomes 1 before resumeRecording
        // so the TimerThread started from onRecordStarted passes its state check and starts
        // counting.
        if (startIconClickListener.activity.state == 0) {
            startIconClickListener.activity.state = 1;
            startIconClickListener.activity.resumeRecording();
            startIconClickListener.activity.refreshViews();
            return;
        }
        // Only the state and layout change here; the running TimerThread leaves its loop after its
        // current sleep, and the handler either calls suspendRecording or, for a segment under two
        // ticks, marks it for discard.
        if (startIconClickListener.activity.state == 1) {
            startIconClickListener.activity.state = 2;
            startIconClickListener.activity.refreshViews();
            return;
        }
        if (startIconClickListener.activity.state == 2) {
            startIconClickListener.activity.state = 1;
            startIconClickListener.activity.resumeRecording();
            startIconClickListener.activity.refreshViews();
        } else {
            if (startIconClickListener.activity.state != 3) {
                return;
            }
            // In review, playState 0 means stopped, so playback starts and the label reads
            // STOP_IT; playState 4 means playing, so the player is stopped, playState goes back to
            // 0 and the label reads PLAY. Other values are ignored.
            if (startIconClickListener.activity.playState == 0) {
                startIconClickListener.activity.playMergedAudio();
                startIconClickListener.activity.startText.setText(LocaleStrings.get("STOP_IT"));
                startIconClickListener.activity.startIcon.setImageResource(R.mipmap.triangle1_normal);
            } else if (startIconClickListener.activity.playState == 4) {
                startIconClickListener.activity.player.stop();
                startIconClickListener.activity.playState = 0;
                startIconClickListener.activity.startText.setText(LocaleStrings.get("PLAY"));
                startIconClickListener.activity.startIcon.setImageResource(R.mipmap.tounded1_normal);
            }
        }
    }

    @Override 
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickFilterAspect clickFilterAspect = ClickFilterAspect.aspectOf();
        Object[] objArr = {this, view, joinPoint};
        clickFilterAspect.aroundClick(new StartIconClosure(objArr).linkClosureAndJoinPoint(69648));
    }

}
