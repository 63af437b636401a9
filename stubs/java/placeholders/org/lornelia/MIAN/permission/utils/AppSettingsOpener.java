package org.lornelia.MIAN.permission.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * PLACEHOLDER of issue 13's AppSettingsOpener (opens the app's system settings), only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 13's.
 */
public class AppSettingsOpener {
    public static void open(Context context) {
        openSettings(context);
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }
}
