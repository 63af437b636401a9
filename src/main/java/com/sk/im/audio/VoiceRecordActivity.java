/*
 * Records a voice clip of up to 60 seconds in pausable segments, lets the user review it and hands
 * the result on. An int state (idle 0, recording 1, paused 2, review 3) is shared with the click
 * listeners, which change it and call back into refreshViews, resumeRecording, mergeRecordings and
 * playMergedAudio. While recording, a TimerThread counts seconds on its own thread and reports
 * through handler messages: 1 updates the countdown, 0 ends a segment and 2 discards a segment
 * under two ticks. The recorder listener collects each saved segment path, and mergeRecordings
 * joins them into the single file that ConfirmClickListener posts.
 */
package com.sk.im.audio;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.sk.weichat.recorder.AudioRecordListener;
import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;

public class VoiceRecordActivity extends BaseActivity {

    private static final int STATE_IDLE = 0;       // 空闲状态
    private static final int STATE_RECORDING = 1;  // 录音状态
    private static final int STATE_PAUSED = 2;     // 暂停状态
    private static final int STATE_REVIEW = 3;     // 回顾状态
    /**
     * Value of playState while the merged file plays; 0 means not playing.
     */
    private static final int PLAY_STATE_PLAYING = 4;

    /**
     * Only onSegmentSaved adds to it, and only files that exist; resetRecording deletes the files
     * and empties the list, while mergeRecordings deletes the files but keeps the paths.
     */
    private List<String> recordedPaths; // 存储录音文件路径的列表，方便后续合并操作

    ImageView backIcon; // 返回图标
    LinearLayout titleLayout; // 标题布局
    TextView timeText; // 计时文本
    TextView linText;
    ImageView startIcon; // 启动图标，用于开始、暂停或继续录音
    ImageView controlIcon; // 控制图标，用于暂停或继续录音，或在回顾模式下播放录音
    TextView startText; // 启动文本，显示当前录音状态
    TextView leftText; // 左侧文本，用于取消操作
    TextView rightText; // 右侧文本，用于试听或上传操作
    TextView titleTip1; // 标题提示1
    TextView titleTip2; // 标题提示2
    TextView titleTip3; // 标题提示3
    TextView titleTip4; // 标题提示4
    /**
     * Package-private so the click listeners can read and write it; TimerThread reads it on its
     * own thread while the main thread changes it.
     */
    int state = STATE_IDLE;
    int elapsedSeconds = 0; // 已记录的录音时长（秒）
    /**
     * Both counters carry over between segments, so the 60-second cap covers the whole take; e.g.
     * after 45 s over two segments the next one can run 15 more. Only cancel and the back key
     * reset them.
     */
    int remainingSeconds = 60; // 剩余录音时间（秒）
    private int elapsedTicks = 0; // 录音开始后的计时器，检测是否大于2s
    /**
     * Set by handler message 2 and consumed by the next onSegmentSaved, which deletes that segment
     * instead of keeping it.
     */
    private boolean discardNext = false;
    AudioPlayer player;
    // 用于UI更新的Handler，负责更新计时器显示或状态显示
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 根据消息类型更新UI
            if (msg.what == 1) {
                // 更新时间显示
                timeText.setText(remainingSeconds + "");
            } else if (msg.what == 0) {
                // 录音停止时的状态更新
                if (state == STATE_PAUSED) {
                    refreshViews();
                    suspendRecording();
                } else {
                    state = STATE_IDLE;
                    refreshViews();
                    mergeRecordings();
                }
            } else if (msg.what == 2) {
                // 计时器不足2秒，表面录音失败，丢弃本次录音片段
                remainingSeconds++;
                refreshViews();
                discardNext = true;
                suspendRecording();
            }
        }
    };

    private AudioRecorder recorder;
    // 定义一个录音监听器成员变量
    AudioRecordListener recorderListener = new AudioRecordListener() {
        @Override
        public void onRecordStarted() {
            // 录音开始后的逻辑
            recordStartTime = System.currentTimeMillis();
            // Each start launches a fresh TimerThread; it resets elapsedTicks but keeps
            // elapsedSeconds and remainingSeconds.
            new TimerThread().start(); // 启动计时器线程
        }

        @Override
        public void onRecordPaused() {
        }

        @Override
        public void onRecordResumed() {
        }

        @Override
        public void onRecordStopped() {
        }

        @Override
        public void onRecordCancelled() {
        }

        @Override
        public void onStatusChanged(int status) {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSegmentSaved(String segmentPath) {
            // 录音分段保存后的逻辑
            recordEndTime = System.currentTimeMillis();
            File file = new File(segmentPath);
            // The discard flag is used up by exactly one segment, also one whose file the recorder
            // dropped. The order matters: handler message 2 sets it before suspendRecording() makes
            // the recorder save the segment.
            if (discardNext) {
                file.delete();
                discardNext = false;
                return;
            }
            // A path is kept only when its file exists, so a segment reported without a file never
            // reaches the merge.
            if (file.exists()) {
                recordedPaths.add(segmentPath); // 将录音文件路径添加到列表中
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_act_voice_record);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // 查找视图并设置文本
        backIcon = (ImageView) findViewById(R.id.back_iv);
        titleLayout = (LinearLayout) findViewById(R.id.title_tv);
        timeText = (TextView) findViewById(R.id.time_tv);
        linText = (TextView) findViewById(R.id.lin_tv);
        startIcon = (ImageView) findViewById(R.id.start_iv);
        controlIcon = (ImageView) findViewById(R.id.control_iv);
        startText = (TextView) findViewById(R.id.start_tv);
        leftText = (TextView) findViewById(R.id.left_tv);
        rightText = (TextView) findViewById(R.id.right_tv);
        titleTip1 = (TextView) findViewById(R.id.title_tv1);
        titleTip2 = (TextView) findViewById(R.id.title_tv2);
        titleTip3 = (TextView) findViewById(R.id.title_tv3);
        titleTip4 = (TextView) findViewById(R.id.title_tv4);
        titleTip1.setText(LocaleStrings.get("JXAudioRecorder_RecorderTip1"));
        titleTip2.setText(LocaleStrings.get("JXAudioRecorder_RecorderTip2"));
        titleTip3.setText(LocaleStrings.get("JXAudioRecorder_RecorderTip3"));
        titleTip4.setText(LocaleStrings.get("JXAudioRecorder_RecorderTip4"));
        leftText.setText(LocaleStrings.get("JX_Cencal"));
        startText.setText(LocaleStrings.get("JX_Recorder"));
        rightText.setText(LocaleStrings.get("JX_Upload"));

        recorder = AudioRecorder.getInstance(); // 初始化录音器实例
        // Runs after all findViewById calls because refreshViews and bindListeners use those
        // views.
        refreshViews(); // 刷新视图显示
        bindListeners(); // 绑定事件监听器
        recorder.setRecordListener(recorderListener); // 设置录音监听器
        // onSegmentSaved adds to this list, so it must exist before any segment is saved.
        recordedPaths = new ArrayList<>(); // 初始化录音文件路径列表
    }

    /**
     * Millisecond timestamps set by recorderListener; their difference becomes the duration in the
     * RecordEvent.
     */
    long recordStartTime;
    long recordEndTime;

    // 计时器线程类，负责模拟录音计时过程
    private class TimerThread extends Thread {
        @Override
        public void run() {
            // elapsedTicks counts only this run, which decides the two-tick discard below, while
            // elapsedSeconds keeps the whole take's total.
            elapsedTicks = 0;
            // 计时器循环，直到达到最大时长或状态不再是录音中
            while (elapsedSeconds < 60 && elapsedSeconds >= 0 && state == STATE_RECORDING) {
                elapsedSeconds++;
                elapsedTicks++;
                remainingSeconds--;
                try {
                    Thread.sleep(1000); // 每秒更新一次计时器
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 达到最大录音时长的逻辑
                if (remainingSeconds <= 0) {
                    // finish() only asks the activity to close; this tick's update message is
                    // still sent below.
                    finish();
                }

                // 发送消息到Handler以更新UI
                Message message = new Message();
                message.what = 1; // 标识为计时更新消息
                handler.sendMessage(message);
            }
            // 判断录音时长
            if (elapsedTicks < 2) { // 录音时长不足2秒
                // 通知丢弃本次录音片段
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            } else {
                // 录音结束的处理逻辑
                if (state != STATE_PAUSED) {
                    recorder.pause();
                }
                Message message = new Message();
                message.what = 0; // 标识为停止录音消息
                handler.sendMessage(message);
            }
        }
    }

    // 刷新视图的方法，根据当前状态更新UI显示
    final void refreshViews() {
        // 根据不同的状态更新相应的UI元素
        switch (state) {
            case STATE_IDLE:
                controlIcon.setBackgroundResource(R.mipmap.voice_complete2);
                startIcon.setImageResource(R.mipmap.tape_normal);
                leftText.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
                startText.setText(LocaleStrings.get("JX_Recorder"));
                linText.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                backIcon.setVisibility(View.VISIBLE);
                backIcon.setImageResource(R.mipmap.return_icon);
                titleLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_RECORDING:
                controlIcon.setBackgroundResource(R.mipmap.voice_complete1);
                startIcon.setImageResource(R.mipmap.tounded1_normal);
                leftText.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
                startText.setText(LocaleStrings.get("JXAudioRecorder_PauseRecorder"));
                rightText.setText(LocaleStrings.get("AUDITION"));
                linText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                backIcon.setImageResource(R.mipmap.fork);
                titleLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_PAUSED:
                controlIcon.setBackgroundResource(R.mipmap.voice_complete1);
                startIcon.setImageResource(R.mipmap.triangle1_normal);
                leftText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
                startText.setText(LocaleStrings.get("JXAudioRecorder_ContinueRecorder"));
                linText.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                break;
            // Review shows STOP_IT because ConfirmClickListener starts playback right after
            // switching to this state.
            case STATE_REVIEW:
                controlIcon.setBackgroundResource(R.mipmap.voice_complete1);
                startIcon.setImageResource(R.mipmap.triangle1_normal);
                leftText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(LocaleStrings.get("UPLOAD"));
                startText.setText(LocaleStrings.get("STOP_IT"));
                linText.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void pauseRecording() {
        recorder.pause();
    }

    public void resumeRecording() {
        recorder.resume();
    }

    /**
     * Same recorder call as pauseRecording; the handler uses this one to close a segment, after
     * which onSegmentSaved receives its file.
     */
    public void suspendRecording() {
        // 保存上一段录音
        recorder.pause();
    }

    @Override
    protected void onDestroy() {
        // resetRecording stops playback and deletes any segments still listed; the merged file is
        // not deleted.
        super.onDestroy();
        resetRecording();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Recording only switches to paused, and TimerThread with the handler then pauses the
        // recorder; paused or review discards the segments and closes. Returning true for every
        // key marks it handled, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (state == STATE_IDLE) {
                finish();
            } else if (state == STATE_RECORDING) {
                state = STATE_PAUSED;
                refreshViews();
            } else if (state == STATE_PAUSED || state == STATE_REVIEW) {
                state = STATE_IDLE;
                elapsedSeconds = 0;
                remainingSeconds = 60;
                refreshViews();
                resetRecording();
                finish();
            }
        }
        return true;
    }

    int playState = 0;

    // 用于播放音频
    final void playMergedAudio() {
        // A new AudioPlayer is made on each call; playState is set to playing right after
        // setSource, and only the completion callback or a stop tap sets it back to 0.
        player = null;
        player = new AudioPlayer();
        player.setSource(mergedFilePath);
        playState = PLAY_STATE_PLAYING;
        // 设置播放完成监听器
        player.setOnPlaybackCompleteListener(() -> {
            // 播放完成的处理逻辑
            playState = 0;
            startText.setText(LocaleStrings.get("PLAY"));
            startIcon.setImageResource(R.mipmap.tounded1_normal);
        });
    }

    String mergedFilePath;

    private boolean mergeFailed = false;

    /**
     * The player is stopped only while playState says playing. The label, countdown text and icon
     * reset even with no segments; only files that still exist are deleted, so paths that
     * mergeRecordings already deleted are skipped.
     */
    public void resetRecording() {
        if (player != null && playState == PLAY_STATE_PLAYING) {
            player.stop();
        }
        startText.setText(LocaleStrings.get("JX_Recorder"));
        timeText.setText("");
        startIcon.setImageResource(R.mipmap.tape_normal);
        if (recordedPaths.isEmpty()) {
            return;
        }
        for (int i = 0; i < recordedPaths.size(); i++) {
            File file = new File(recordedPaths.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
        recordedPaths.clear();
    }

    /**
     * startText gets two listeners in a row; the second setOnClickListener replaces the first, so
     * RecordTextClickListener handles startText taps. Start text, start icon and control icon all
     * share the same state logic.
     */
    public void bindListeners() {
        rightText.setOnClickListener(new ConfirmClickListener(this));
        leftText.setOnClickListener(new CancelClickListener(this));
        startText.setOnClickListener(new StartClickListener(this));
        startIcon.setOnClickListener(new StartIconClickListener(this));
        startText.setOnClickListener(new RecordTextClickListener(this));
        controlIcon.setOnClickListener(new ControlClickListener(this));
        backIcon.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Needs at least one segment, and the first path must contain a '/'; the output goes in that
     * segment's folder, e.g. /a/b/s1.amr with user id 42 gives /a/b/42_voice.amr.
     */
    public void mergeRecordings() {
        if (recordedPaths.size() == 0) {
            return;
        }
        String currentPath = recordedPaths.get(0);
        int index = currentPath.lastIndexOf("/");
        currentPath = currentPath.substring(0, index);
        currentPath += "/" + coreManager.getSelf().getUserId() + "_voice" + ".amr";
        mergeFiles(recordedPaths, currentPath);
        // On failure the segments and the previous mergedFilePath are kept, so a later review
        // still sees the old value.
        if (mergeFailed) {
            return;
        }
        mergedFilePath = currentPath;
        //删除分段录音文件
        for (int i = 0; i < recordedPaths.size(); i++) {
            File file = new File(recordedPaths.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    protected void setupImmersionBar() {
        // Gives this screen a transparent status bar with dark icons, with the layout kept clear
        // of the system bars.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
    }

    /**
     * Concatenates the files in list order into outputPath, overwriting it. Every file after the
     * first is read from byte offset 6, so its first 6 bytes are left out; e.g. files of 106, 206
     * and 56 bytes give 106 + 200 + 50 = 356 bytes.
     */
    public void mergeFiles(List<String> filePaths, String outputPath) {
        // Cleared first so a failure from an earlier call does not block this merge; any exception
        // below sets it again and shows the merger_failed toast.
        mergeFailed = false;
        try {
            File outputFile = new File(outputPath);
            FileOutputStream fos = new FileOutputStream(outputFile);
            RandomAccessFile raf = null;
            for (int i = 0; i < filePaths.size(); i++) {
                raf = new RandomAccessFile(filePaths.get(i), "r");
                if (i != 0) {
                    raf.seek(6);
                }
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = raf.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }
            }
            raf.close();
            fos.close();
        } catch (Exception e) {
            mergeFailed = true;
            Toast.makeText(this, R.string.merger_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
