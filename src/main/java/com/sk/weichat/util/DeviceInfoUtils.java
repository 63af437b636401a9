/*
 * Gives the device values that requests send: model and OS release from Build, the version code
 * from the package manager, and an id made once per installation. The id is kept through
 * PreferenceUtil under device_serial.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sk.weichat.MyApplication;

import java.util.UUID;

/** The device facts the login and feedback requests send. */
public class DeviceInfoUtils {

    private static final String KEY_SERIAL = "device_serial";

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * This installation's device id: apps may not read the hardware serial, so a random id is made
     * once and kept.
     */
    public static String getSerial() {
        Context context = MyApplication.getInstance();
        // Reads the stored id from the app_settings preferences; it is null on the first call of a
        // new installation.
        String serial = PreferenceUtil.getString(context, KEY_SERIAL, null);
        if (serial == null) {
            // A random UUID is made once and stored, so later calls return the same id until the
            // app's data is cleared.
            serial = UUID.randomUUID().toString();
            PreferenceUtil.putString(context, KEY_SERIAL, serial);
        }
        return serial;
    }

    /** The app's version code (0 when the package cannot be read). */
    public static long getVersionCode(Context context) {
        try {
            // getLongVersionCode needs API level 28 or later.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields 0 instead of an exception.
            return 0;
        }
    }
}
