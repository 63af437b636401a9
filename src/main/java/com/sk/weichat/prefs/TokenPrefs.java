package com.sk.weichat.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved login: access token and user id, on SharedPreferences.
 */
public class TokenPrefs {
    private static final String NAME = "token_prefs";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_USER_ID = "user_id";
    private static TokenPrefs instance;

    private final SharedPreferences preferences;

    private TokenPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized TokenPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new TokenPrefs(context);
        }
        return instance;
    }

    public void setToken(String token) {
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }

    public String getAccessToken(String def) {
        return preferences.getString(KEY_TOKEN, def);
    }

    public void setUserId(String userId) {
        preferences.edit().putString(KEY_USER_ID, userId).apply();
    }

    public String getUserId(String def) {
        return preferences.getString(KEY_USER_ID, def);
    }
}
