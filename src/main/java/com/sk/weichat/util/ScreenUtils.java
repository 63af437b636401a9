/*
 * Gives the display width in pixels.
 */
package com.sk.weichat.util;

import android.content.Context;

/** The display's size, for sizing dialogs and popups. */
public class ScreenUtils {

    /** The display width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
