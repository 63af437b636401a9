// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.AppUtils: the app's version name and
// whether a package is installed, from PackageManager.
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppUtils {
    protected AppUtils() {
    }

    public static String getAppVersionName() {
        try {
            String name = Utils.getApp().getPackageManager()
                    .getPackageInfo(Utils.getApp().getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            Utils.getApp().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
