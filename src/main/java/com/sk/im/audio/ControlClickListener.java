/*
 * Handles taps on the control icon with the same state logic as the start text and start icon:
 * idle or paused starts or resumes recording, recording asks for a pause, and review toggles
 * playback of the merged file. It only changes VoiceRecordActivity's shared state and playState
 * fields and calls its methods, and onClick routes each tap through ClickFilterAspect.aroundClick
 * with a ControlClosure.
 */
package com.sk.im.audio;

import android.view.View;

import com.sk.weichat.i18n.LocaleStrings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

class ControlClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final VoiceRecordActivity activity;

    ControlClickListener(VoiceRecordActivity voiceRecordActivity) {
        this.activity = voiceRecordActivity;
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("VoiceRecordActivity.java", ControlClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.im.audio.VoiceRecordActivity$8", "android.view.View", "v", "", "void"), 495);
    }

    static final void onControlClick(ControlClickListener controlClickListener, View view, JoinPoint joinPoint) {
        // State must be 1 before recording resumes, because the TimerThread started in
        // onRecordStarted only loops while state is 1.
        if (controlClickListener.activity.state == 0) {
            controlClickListener.activity.state = 1;
            controlClickListener.activity.resumeRecording();
            controlClickListener.activity.refreshViews();
            return;
        }
        // Moving from 1 to 2 does not touch the recorder here: the running TimerThread leaves its
        // loop within about a second when it sees 2, and the handler then calls suspendRecording,
        // or discards the segment if fewer than two ticks were counted.
        if (controlClickListener.activity.state == 1) {
            controlClickListener.activity.state = 2;
            controlClickListener.activity.refreshViews();
            return;
        }
        if (controlClickListener.activity.state == 2) {
            controlClickListener.activity.state = 1;
            controlClickListener.activity.resumeRecording();
            controlClickListener.activity.refreshViews();
        } else {
            if (controlClickListener.activity.state != 3) {
                return;
            }
            // playState is 0 when nothing plays and 4 while playing; any other value does nothing.
            // Starting playback swaps the label to STOP_IT and stopping swaps it back to PLAY,
            // each with its own icon, and the completion callback in playMergedAudio does the same
            // reset as this stop branch.
            if (controlClickListener.activity.playState == 0) {
                controlClickListener.activity.playMergedAudio();
                controlClickListener.activity.startText.setText(LocaleStrings.get("STOP_IT"));
                controlClickListener.activity.startIcon.setImageResource(R.mipmap.triangle1_normal);
            } else if (controlClickListener.activity.playState == 4) {
                controlClickListener.activity.player.stop();
                controlClickListener.activity.playState = 0;
                controlClickListener.activity.startText.setText(LocaleStrings.get("PLAY"));
                controlClickListener.activity.startIcon.setImageResource(R.mipmap.tounded1_normal);
            }
        }
    }

    @Override 
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickFilterAspect clickFilterAspect = ClickFilterAspect.aspectOf();
        Object[] objArr = {this, view, joinPoint};
        clickFilterAspect.aroundClick(new ControlClosure(objArr).linkClosureAndJoinPoint(69648));
    }

}
