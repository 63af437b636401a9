/*
 * Stores the app's small settings in one private SharedPreferences file named app_settings; each
 * getter takes a default for a missing key.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small settings (flags, dates, per-user switches) on one SharedPreferences file.
 */
public class PreferenceUtil {
    private static final String NAME = "app_settings";

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so every caller's context reaches the same file.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply changes the in-memory values at once, so a getter right after sees the value; the
        // disk write happens later.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String def) {
        // Returns def when the key is missing; a key stored with a different type makes
        // SharedPreferences throw ClassCastException.
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
