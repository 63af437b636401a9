/*
 * Screen that records a video while showing elapsed seconds, then compresses the recording with
 * FFmpeg and hands back the result. The first tap on the record button starts recording to a new
 * path and a self-repeating one-second timer message. A later tap, once more than one second has
 * been counted, stops the recording and starts compression. The compression callbacks pass
 * progress, success and failure to the handler as message codes. Success posts a
 * VideoCompressedEvent carrying the seconds counted, the size and the path of the compressed file,
 * then finishes; failure shows a toast and exits.
 */
package com.sk.weichat.video;

import Jni.FFmpegCmd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joe.camera2recorddemo.View.CameraRecordView;
import com.sk.weichat.adapter.VideoCompressedEvent;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.VideoPathUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.lornelia.MIAN.R;

public class VideoRecorderActivity extends BaseActivity implements View.OnClickListener{

    private CameraRecordView cameraRecordView;
    private XrecButton recordButton;
    private FilterDialog filterDialog;
    LinearLayout loadingLayout;
    TextView loadingText;
    TextView timeText;
    RelativeLayout moreLayout;

    /**
     * True from a successful start until stop or exit; it decides what the record button does and
     * whether the timer reschedules itself.
     */
    private boolean recording;
    /**
     * Reset at each start and raised by one per timer message; it is used both for the stop guard
     * and for the event.
     */
    private int recordSeconds;
    /**
     * Holds the raw recording path first, then the compressed output path once compression
     * succeeds.
     */
    private String videoPath;

    private final static int MSG_TIMER = 0x11BD;
    FilterDialog.FilterDialogListener filterListener = new FilterDialog.FilterDialogListener() {
        @Override
        public void onFilterSelected(int filterid) {
            cameraRecordView.b(filterid);
        }

        @Override
        public void dismiss() {
            // Restores the controls that onClick hides when it opens the filter dialog.
            moreLayout.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        cameraRecordView = (CameraRecordView) findViewById(R.id.surfaceView);
        recordButton = (XrecButton) findViewById(R.id.btn_rec);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loding);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        timeText = (TextView) findViewById(R.id.tv_time);
        moreLayout = (RelativeLayout) findViewById(R.id.rl_more);

        loadingLayout.setOnClickListener(this);
       findViewById(R.id.btn_rec).setOnClickListener(this);
        findViewById(R.id.iv_filter).setOnClickListener(this);
        findViewById(R.id.iv_flash).setOnClickListener(this);
        findViewById(R.id.iv_swith).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        filterDialog = new FilterDialog(this, filterListener);
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, and every view update below runs there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TIMER) {
                recordSeconds += 1;
                // Only the seconds are formatted to two digits; for example, seven ticks show
                // 00:07.
                timeText.setText("00:" + String.format("%02d", recordSeconds));
                if (recording) {
                    //循环发送，直到录制停止
                    handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
                }
                return false;

            }
            // Progress values stay within 0..100, so they never collide with 1003, 1004 or
            // MSG_TIMER.
            if (1003 == msg.what) {
                Log.e("xuan", "压缩完成" + videoPath);
                showLoading(false);
                // onSuccess set videoPath to the compressed output before sending 1003, so that
                // file is returned.
                finishWithResult(videoPath);
            } else if (1004 == msg.what) {
                showLoading(false);
                Toast.makeText(VideoRecorderActivity.this, "压缩失败", Toast.LENGTH_SHORT).show();
                exitActivity();
            } else {
                // Any other code is the clamped progress percentage sent from compressVideo.
                loadingText.setText("压缩中" + msg.what + "%");
            }

            return false;
        }
    });




    /**
     * 录制完成返回数据
     *
     * @param filePath 返回的视频文件路径
     */
    private void finishWithResult( String filePath) {
        // The size is read from the file on disk; the duration is the timer count, not one read
        // from the media.
        EventBus.getDefault().post(new VideoCompressedEvent(recordSeconds, new File(filePath).length(), filePath));
        finish();
    }

    /**
     * videoPath is assigned only after the recorder call returns without an IOException; on
     * failure the caller leaves the recording state unchanged.
     */
    private boolean startRecord(String filePath) {
        try {
            Log.e("xuan", "开始录制：" + filePath);
            cameraRecordView.a(filePath);
            videoPath = filePath;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Ends an active recording without compressing it, then finishes; this runs on close and after
     * a failed compression.
     */
    private void exitActivity() {
        if (recording) {
            handler.removeMessages(MSG_TIMER);
            recording = false;
            try {
                cameraRecordView.b();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    private boolean stopRecord() {
        try {
            // The timer is removed first so that no tick lands after the stop; compression starts
            // only if the stop call returns without an InterruptedException.
            handler.removeMessages(MSG_TIMER);
            cameraRecordView.b();
            recording = false;
            compressVideo(videoPath);
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rec:
                if (!recording) {
                    if (startRecord(VideoPathUtil.createVideoPath())) {
                        recordSeconds = 0;
                        recording = true;
                        recordButton.onRecordStart();
                        // The first tick comes one second after the start, so recordSeconds counts
                        // whole seconds.
                        handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
                    }
                } else {
                    // A stop tap is ignored until at least two seconds have been counted; at
                    // recordSeconds 1 a tap does nothing.
                    if (recordSeconds > 1) {
                        recordButton.onRecordStop();
                        stopRecord();
                    }
                }
                break;
            case R.id.iv_close:
                exitActivity();
                break;
            case R.id.iv_filter:
                filterDialog.show();
                // These stay hidden while the dialog is open and come back through the listener's
                // dismiss.
                moreLayout.setVisibility(View.GONE);
                recordButton.setVisibility(View.GONE);

                break;
            case R.id.iv_swith:
                cameraRecordView.c();
                break;
        }
    }

    public void showLoading(boolean show) {
        // INVISIBLE hides the overlay but keeps its place in the layout.
        loadingLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            loadingText.setText("压缩中 " + 0 + "%");
        }
    }

    public void compressVideo(String src) {
        showLoading(true);
        // A second path from createVideoPath receives the compressed output, while src remains the
        // raw recording.
        final String outPath = VideoPathUtil.createVideoPath();
        final String[] commandVideoCompressor = VideoPathUtil.buildCompressCommand(src, outPath);
        final long duration = Jni.c_2.a(src);
        FFmpegCmd.exec(commandVideoCompressor, duration, new VideoHandle.c_2() {
            @Override
            public void onSuccess() {
                videoPath = outPath;
                handler.sendEmptyMessage(1003);
                Log.e("xuan", "onProgress: 压缩成功" + outPath);
            }

            @Override
            public void a(float progress) {

                // For example, 0.456 rounds to 46 and 1.2 clamps to 100; the percentage itself is
                // sent as the message code.
                int p = Math.round(progress * 100);

                p = Math.min(p, 100);
                p = Math.max(p, 0);
                handler.sendEmptyMessage(p);
                Log.e("xuan", "onProgress: 正在压缩 " + duration + " , curr " + p);
            }

            @Override
            public void a() {
                // 1004 makes the handler show a failure toast and call exitActivity.
                handler.sendEmptyMessage(1004);
                Log.e("xuan", "onProgress: 压缩失败");
            }

        });
    }
}
