/*
 * Stores the access token and user id as two keys in the "token_prefs" file. NetworkHelper reads
 * the token to decide whether a session exists, and the user id to decide whether a user is
 * stored. The instance is cached per application context, as in LocationPrefs.
 */
package com.sk.weichat.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved login: access token and user id, on SharedPreferences. A saved login is what the next
 * start finds; clearing the token ends the session.
 */
public class TokenPrefs {
    private static final String NAME = "token_prefs";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_USER_ID = "user_id";
    private static TokenPrefs instance;

    private final Context application;
    private final SharedPreferences preferences;

    private TokenPrefs(Context appContext) {
        this.application = appContext;
        preferences = appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** One instance per application (a new Application, as under test, gets its own). */
    public static synchronized TokenPrefs getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.application != app) {
            instance = new TokenPrefs(app);
        }
        return instance;
    }

    public void setToken(String token) {
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // following getAccessToken already sees it; a null token removes the key.
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * def comes back when no token was ever stored or it has been removed.
     */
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
