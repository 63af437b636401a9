// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.ActivityUtils: starts activities from
// the front activity (or the Application, as a new task) and finishes the open ones that Utils
// tracks.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class ActivityUtils {
    protected ActivityUtils() {
    }

    public static void startActivity(Class<? extends Activity> clz) {
        startActivity(null, clz);
    }

    public static void startActivity(Bundle extras, Class<? extends Activity> clz) {
        Activity top = getTopActivity();
        Context context = top != null ? top : Utils.getApp();
        Intent intent = new Intent(context, clz);
        if (extras != null) intent.putExtras(extras);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The open activities, the front one first. */
    public static List<Activity> getActivityList() {
        List<Activity> list = Utils.activities();
        java.util.Collections.reverse(list);
        return list;
    }

    /** The front activity that is not finishing, or null. */
    public static Activity getTopActivity() {
        for (Activity a : getActivityList()) {
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    public static void finishActivity(Activity activity) {
        if (!activity.isFinishing()) activity.finish();
    }

    public static void finishActivity(Class<? extends Activity> clz) {
        for (Activity a : getActivityList()) {
            if (a.getClass().equals(clz)) finishActivity(a);
        }
    }

    public static void finishOtherActivities(Class<? extends Activity> clz) {
        for (Activity a : getActivityList()) {
            if (!a.getClass().equals(clz)) finishActivity(a);
        }
    }

    public static void finishAllActivities() {
        for (Activity a : getActivityList()) finishActivity(a);
    }
}
