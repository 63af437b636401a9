/*
 * Static pass-throughs to LoadingDialog, so callers of either class show and dismiss the same
 * single dialog.
 */
package com.sk.weichat.helper;

import android.content.Context;

/** The progress dialog of the screens that name it so; it is the one LoadingDialog. */
public class DialogHelper {

    public static void showProgressDialog(Context context) {
        LoadingDialog.show(context);
    }

    public static void dismissProgressDialog() {
        LoadingDialog.dismiss();
    }
}
