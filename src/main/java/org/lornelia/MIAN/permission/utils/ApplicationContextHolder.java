/*
 * Returns MyApplication's context for code that has no Context of its own, such as a permission
 * request started from a plain object.
 */
package org.lornelia.MIAN.permission.utils;

import android.content.Context;

import com.sk.weichat.MyApplication;

/**
 * The application context, for a permission request made from an object that is no Context.
 */
public class ApplicationContextHolder {
    public static Context getContext() {
        return MyApplication.getContext();
    }
}
