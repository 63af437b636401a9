/*
 * Reads the app's version name.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app's version name, shown on the Me tab and compared with the server's latest. */
public class VersionUtil {

    /** The manifest's versionName, or "" when there is none. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a versionName gives "", so callers never get null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
