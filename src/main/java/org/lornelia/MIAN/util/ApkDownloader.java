/*
 * Downloads an APK over HTTP on a background thread into a fixed file in the app cache directory.
 * The worker thread never touches the listener directly. It posts progress, completion or failure
 * messages to a main-looper Handler, which logs them and calls the listener on the UI thread.
 * cancel sets a flag that the read loop checks before each read.
 */
package org.lornelia.MIAN.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.sk.weichat.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.http.HttpClientManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.lornelia.MIAN.R;

public class ApkDownloader {

    private static final int MSG_PROGRESS = 1;
    private static final int MSG_COMPLETE = 2;
    private static final int MSG_FAILURE = 3;
    /**
     * Resolved once, when the class is first loaded, and requires MyApplication to be initialised
     * by then. Every download writes to the same apkFilePath and overwrites the previous file.
     */
    public static final String cacheDir = MyApplication.getInstance().getCacheDir().getAbsolutePath() + "/";

    public static final String apkFilePath = cacheDir + "UpdateDemoRelease.apk";

    /**
     * Reset by startDownload and set by cancel. When it is set, the loop stops and no completion
     * or failure message is sent.
     */
    private boolean cancelled = false;

    private DownloadListener listener;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PROGRESS:
                    int progress = msg.arg1;
                    Log.e("download", MyApplication.getInstance().getString(R.string.download_progress) + progress + "%");
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                    break;
                case MSG_COMPLETE:
                    Log.e("download", "下载完成收到消息");
                    // Drops queued progress messages so that no progress callback arrives after
                    // onComplete.
                    handler.removeMessages(MSG_PROGRESS);
                    if (listener != null) {
                        listener.onComplete();
                    }
                    break;
                case MSG_FAILURE:
                    handler.removeMessages(MSG_PROGRESS);
                    String error = (String) msg.obj;
                    Log.e("download", "下载失败:" + error);
                    if (listener != null) {
                        listener.onFailure(error);
                    }
                    break;
            }
        }
    };

    public interface DownloadListener {
        void onProgress(int progress);  // 进度回调，progress为下载进度，范围为0~100
        void onComplete();              // 下载完成回调
        void onFailure(String message);        // 下载失败回调
    }

    /**
     * Replaces any previous listener, clears the cancel flag and starts a new thread for each
     * call. Two overlapping calls would write the same file.
     */
    public void startDownload(final String url, DownloadListener listener) {
        this.listener = listener;
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile(url);
            }
        }).start();
    }

    private void downloadFile(String url) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // HttpClientManager获取client实例
            OkHttpClient client = HttpClientManager.getInstance().newClientBuilder().build();
            Response response = client.newCall(request).execute();
            // Only status 200 counts as success. Any other status, including a redirect or 206, is
            // reported as a failure with the response's reason phrase.
            if (response.code() == 200) {
                long total = response.body().contentLength();
                is = response.body().byteStream();
                // Creates the cache directory if it is missing. mkdir does not create parent
                // directories.
                File cacheFile = new File(cacheDir);
                if (!cacheFile.exists()) {
                    cacheFile.mkdir();
                }
                File apkFile = new File(apkFilePath);
                fos = new FileOutputStream(apkFile);
                byte[] buffer = new byte[4096];
                int len;
                int sum = 0;
                while (!cancelled && (len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    sum += len;
                    // The percentage comes from the bytes written so far. For example, sum 500000
                    // of total 2000000 gives (int)(0.25*100) = 25. An unknown length (-1) always
                    // reports 0.
                    int progress = total > 0 ? (int) ((float) sum / total * 100) : 0;
                    // Completion is signalled as soon as the count reaches 100, and that only
                    // happens when the length is known.
                    if (total > 0 && progress >= 100) {
                        handler.sendEmptyMessage(MSG_COMPLETE);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_PROGRESS;
                        msg.arg1 = progress;
                        handler.sendMessageDelayed(msg,0);
                    }
                }
                // When the length is unknown, completion is sent only after the stream ends
                // without a cancel.
                if (!cancelled && total <= 0) {
                    handler.sendEmptyMessage(MSG_COMPLETE);
                }
            } else {
                sendFailure(response.message());
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendFailure(e.getMessage());
        } finally {
            // Runs on every path, including cancel and errors, so both the network stream and the
            // file are closed.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendFailure(String error) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_FAILURE;
        msg.obj = error;
        handler.sendMessageDelayed(msg,0);
    }

    /**
     * Takes effect only at the next check of the read loop. The partly written file stays on disk.
     */
    public void cancel() {
        cancelled = true;
    }

}
