package org.lornelia.MIAN.permission.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * PLACEHOLDER of issue 13's AppSettingsOpener (the permission helpers), only so that this branch
 * compiles alone: opens the app's system settings page. Drop it at merge for issue 13's.
 */
public class AppSettingsOpener {
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
