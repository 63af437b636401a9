/*
 * Sends each message to the platform log at debug level. String.valueOf turns a null message into
 * the text "null".
 */
package org.lornelia.MIAN.util;

import android.util.Log;

/**
 * The app's log lines, by tag.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
