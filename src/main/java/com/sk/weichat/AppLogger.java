/*
 * Writes an error-level line, together with the throwable's stack trace, to Android's log under
 * the fixed tag App.
 */
package com.sk.weichat;

import android.util.Log;

/** The app's error log lines. */
public class AppLogger {

    private static final String TAG = "App";

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
