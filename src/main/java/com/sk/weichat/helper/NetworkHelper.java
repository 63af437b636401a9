/*
 * Static checks that tie requests to the stored session. isLoggedIn combines the token from
 * TokenPrefs with the application's userStatus. getLoginState adds the stored user id and the core
 * manager's self user to that check. saveLoginInfo accepts only a complete login reply before
 * handing it to AppContext to store. onTokenExpired restarts the app at the login screen.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.prefs.TokenPrefs;
import com.sk.weichat.ui.base.AppContext;

import app.http.response.HttpResponse;

/**
 * The session checks around requests: what happens when the server says the token expired, whether
 * a logged-in session is there before an upload starts, and keeping a login reply as the session.
 */
public class NetworkHelper {

    /**
     * Named as a string and set with setClassName, so this class needs no compile-time reference
     * to the login screen.
     */
    private static final String LOGIN_ACTIVITY = "com.sk.weichat.ui.account.LoginHistoryActivity";

    /** No user is stored on this device. */
    public static final int LOGIN_STATE_NO_USER = 0;
    /** A user is stored but has no session (never logged in here, logged out, or the token expired). */
    public static final int LOGIN_STATE_NEEDS_LOGIN = 1;
    /** A user is stored with a session. */
    public static final int LOGIN_STATE_LOGGED_IN = 2;

    /**
     * Returns the user to the login screen, as a new task with the old screens cleared. The
     * callers have already cleared the stored token.
     */
    public static void onTokenExpired(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        // NEW_TASK lets a non-activity context, such as the application, start the screen;
        // CLEAR_TASK drops every screen in that task, so back cannot return to a screen of the
        // ended session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * True while a token is stored and the server has not said it expired (userStatus 2). The
     * upload tasks send the user to the login screen when this is false.
     */
    public static boolean isLoggedIn() {
        MyApplication application = MyApplication.getInstance();
        // All three must hold: an application instance, a userStatus other than 2, and a non-empty
        // token; the null default from TokenPrefs counts as empty.
        return application != null && application.userStatus != 2
                && !TextUtils.isEmpty(TokenPrefs.getInstance(application).getAccessToken(null));
    }

    /**
     * Keeps a successful login or register reply (result code 1 with a user id and a token) as the
     * session: token and user through the core manager, with the telephone and the password digest
     * the user logged in with. Returns false, storing nothing, for any other reply.
     */
    public static boolean saveLoginInfo(Context context, AppContext coreManager, String telephone, String password,
                                        HttpResponse<LoginRegisterResult> response) {
        // A null response or any result code other than 1 stores nothing.
        if (response == null || response.getResultCode() != 1) {
            return false;
        }
        LoginRegisterResult result = response.getData();
        // Even with code 1, a reply missing the user id or the token is rejected; otherwise the
        // given coreManager, or AppContext.of(context) when it is null, stores the result.
        if (result == null || TextUtils.isEmpty(result.getUserId()) || TextUtils.isEmpty(result.getAccessToken())) {
            return false;
        }
        (coreManager != null ? coreManager : AppContext.of(context)).saveLoginResult(result, telephone, password);
        return true;
    }

    /** A stored user the login screen can log in again: it has a user id and a telephone. */
    public static boolean isValidUser(User user) {
        return user != null && !TextUtils.isEmpty(user.getUserId()) && !TextUtils.isEmpty(user.getTelephone());
    }

    /** One of the LOGIN_STATE_ values for the user stored on this device. */
    public static int getLoginState(Context context, AppContext coreManager) {
        // The user id alone separates NO_USER from the other two states, whether or not a token is
        // stored.
        String userId = TokenPrefs.getInstance(context).getUserId(null);
        if (TextUtils.isEmpty(userId)) {
            return LOGIN_STATE_NO_USER;
        }
        // coreManager is used only after isLoggedIn is true, and then it must be non-null; a
        // stored id and token with no self user gives NEEDS_LOGIN.
        return isLoggedIn() && coreManager.getSelf() != null ? LOGIN_STATE_LOGGED_IN : LOGIN_STATE_NEEDS_LOGIN;
    }
}
