// Stand-in for AndroidUtilCode's AppUtils (obfuscated as c_2): n() is getAppVersionName(), the
// running app's version name from the package manager ("" when the manifest gives none, since
// callers send it as a form value); q(String) is isAppInstalled(String), asked of the package
// manager.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class c_2 {

    public static String n() {
        Application app = ActivityThread.currentApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean q(String packageName) {
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
