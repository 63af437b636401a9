/*
 * Shows short toasts from any thread. A call off the main thread is posted to a main-looper
 * Handler, and null contexts or empty messages do nothing.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import org.lornelia.MIAN.R;

/**
 * Short toasts. Callers run on the main thread and on request or upload worker threads, so a toast
 * asked for off the main thread is posted to it.
 */
public class ToastUtil {

    /**
     * Bound to the main looper when the class loads, so posts from worker threads run on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String message) {
        // A null context or a null or empty message shows nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context is used, so a toast posted for later does not hold on to an
        // activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The thread is on the main thread only when its looper is the main looper; worker threads
        // usually have none at all.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            // The string is resolved on the caller's thread; only the toast itself is moved to the
            // main thread.
            showToast(context, context.getString(resId));
        }
    }

    /** The request could not reach the server. */
    public static void showNetError(Context context) {
        showToast(context, R.string.net_exception);
    }

    /** The reply came but its data could not be used. */
    public static void showErrorData(Context context) {
        showToast(context, R.string.data_exception);
    }

    /** The server turned the request down. */
    public static void showRequestError(Context context) {
        showToast(context, R.string.the_request_failed);
    }
}
