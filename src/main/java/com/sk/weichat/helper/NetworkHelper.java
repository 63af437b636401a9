package com.sk.weichat.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sk.weichat.MyApplication;
import com.sk.weichat.prefs.TokenPrefs;

/**
 * The session checks around requests: what happens when the server says the token expired, and
 * whether a logged-in session is there before an upload starts.
 */
public class NetworkHelper {

    private static final String LOGIN_ACTIVITY = "com.sk.weichat.ui.account.LoginHistoryActivity";

    /**
     * Returns the user to the login screen, as a new task with the old screens cleared. The
     * callers have already cleared the stored token.
     */
    public static void onTokenExpired(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void notifyTokenInvalid(Context context) {
        onTokenExpired(context);
    }

    /**
     * True while a token is stored and the server has not said it expired (userStatus 2). The
     * upload tasks send the user to the login screen when this is false.
     */
    public static boolean isLoggedIn() {
        MyApplication application = MyApplication.getInstance();
        return application != null && application.userStatus != 2
                && !TextUtils.isEmpty(TokenPrefs.getInstance(application).getAccessToken(null));
    }

    /** The same check under the names other upload tasks use. */
    public static boolean isNetworkAvailable() {
        return isLoggedIn();
    }

    public static boolean isAvailable() {
        return isLoggedIn();
    }

    public static boolean isOnline() {
        return isLoggedIn();
    }
}
