/*
 * Reports the app as running when ActivityStack holds at least one activity.
 */
package com.sk.weichat.util;

import android.content.Context;

import com.sk.weichat.ui.base.ActivityStack;

/** Whether the app is already running (has screens open), to choose where a notification leads. */
public class AppStateChecker {

    public static boolean isAppRunning(Context context) {
        return ActivityStack.getInstance().hasActivities();
    }
}
