/*
 * Holds the two envelope fields, which the JSON parser fills through the setters, and a static
 * check that callers run on each parsed reply. The check judges success by the code alone and can
 * show the server's message as a toast.
 */
package com.sk.weichat.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The resultCode/resultMsg envelope of the upload replies, parsed with fastjson (callers parse
 * replies into this class or into UploadFileResult, which extends it), and its check.
 */
public class ResultParser {

    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * True when the reply came and its result code is 1. Otherwise false, and with showToast the
     * server's message is shown. Callers run this on upload worker threads, so the toast is posted
     * to the main thread.
     */
    public static boolean defaultParser(Context context, ResultParser result, boolean showToast) {
        // A null result, such as a body that could not be parsed, counts as a failure and shows no
        // toast.
        if (result == null) {
            return false;
        }
        if (result.getResultCode() == 1) {
            return true;
        }
        final String message = result.getResultMsg();
        // No toast when not asked for, without a context, or when the server sent no message; code
        // 0 with an empty resultMsg just returns false.
        if (showToast && context != null && !TextUtils.isEmpty(message)) {
            // The application context is kept instead of the caller's, because the toast runs
            // later and may outlive an activity.
            final Context appContext = context.getApplicationContext();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return false;
    }
}
