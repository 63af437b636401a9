/*
 * Holds the record, pause and playback logic for the start text, shared with the start icon and
 * control icon. bindListeners attaches it to startText and then attaches RecordTextClickListener
 * to the same view, which replaces it there. Each tap goes through ClickFilterAspect.aroundClick
 * in a StartClosure, and onStartClick then changes VoiceRecordActivity's state and playState and
 * calls its recorder and playback methods.
 */
package com.sk.im.audio;

import android.view.View;

import com.sk.weichat.i18n.LocaleStrings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

class StartClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final VoiceRecordActivity activity;

    StartClickListener(VoiceRecordActivity voiceRecordActivity) {
        this.activity = voiceRecordActivity;
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("VoiceRecordActivity.java", StartClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.im.audio.VoiceRecordActivity$5", "android.view.View", "v", "", "void"), 393);
    }

    static final void onStartClick(StartClickListener startClickListener, View view, JoinPoint joinPoint) {
        // From idle or paused the state goes to 1 first and only then does the recorder resume,
        // since the TimerThread started in onRecordStarted stops as soon as it finds a state other
        // than 1.
        if (startClickListener.activity.state == 0) {
            startClickListener.activity.state = 1;
            startClickListener.activity.resumeRecording();
            startClickListener.activity.refreshViews();
            return;
        }
        // Pausing only changes the state; the recorder is paused later by TimerThread or the
        // handler once the loop sees state 2, which takes up to one second of sleep.
        if (startClickListener.activity.state == 1) {
            startClickListener.activity.state = 2;
            startClickListener.activity.refreshViews();
            return;
        }
        if (startClickListener.activity.state == 2) {
            startClickListener.activity.state = 1;
            startClickListener.activity.resumeRecording();
            startClickListener.activity.refreshViews();
        } else {
            if (startClickListener.activity.state != 3) {
                return;
            }
            // In review a tap toggles playback: playState 0 plays the merged file and switches the
            // label to STOP_IT, playState 4 stops the player and switches it back to PLAY. Other
            // playState values do nothing.
            if (startClickListener.activity.playState == 0) {
                startClickListener.activity.playMergedAudio();
                startClickListener.activity.startText.setText(LocaleStrings.get("STOP_IT"));
                startClickListener.activity.startIcon.setImageResource(R.mipmap.triangle1_normal);
            } else if (startClickListener.activity.playState == 4) {
                startClickListener.activity.player.stop();
                startClickListener.activity.playState = 0;
                startClickListener.activity.startText.setText(LocaleStrings.get("PLAY"));
                startClickListener.activity.startIcon.setImageResource(R.mipmap.tounded1_normal);
            }
        }
    }

    @Override 
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        ClickFilterAspect clickFilterAspect = ClickFilterAspect.aspectOf();
        Object[] objArr = {this, view, joinPoint};
        clickFilterAspect.aroundClick(new StartClosure(objArr).linkClosureAndJoinPoint(69648));
    }

}
