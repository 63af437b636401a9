/*
 * Turns away a screen started without a logged-in user. onCreate reads loginRequired just after
 * super.onCreate, so an opt-out through noLoginRequired must already be made in the constructor.
 * Then it asks coreManager for the current user, and if there is none it opens LOGIN_SCREEN and
 * finishes. The user and token accessors read through the same coreManager.
 */
package com.sk.weichat.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.account.LoginHistoryActivity;

/**
 * A screen that holds the central manager (coreManager) and, unless it calls noLoginRequired() in its
 * constructor, needs a logged-in user: started without a saved session it opens the login screen and
 * finishes.
 */
public abstract class BaseLoginActivity extends ActionBackActivity {
    /** The screen the app logs in on (it hands on to the password login when no user is saved). */
    static final Class<?> LOGIN_SCREEN = LoginHistoryActivity.class;

    public AppContext coreManager = MyApplication.getInstance().getCoreManager();
    /**
     * Starts true. Only noLoginRequired clears it, and onCreate reads it once.
     */
    private boolean loginRequired = true;

    /** Called in the constructor of a screen that works without a login (login, register ...). */
    protected void noLoginRequired() {
        loginRequired = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not end onCreate: code in a subclass after super.onCreate still runs, with
        // getLoginUser() returning null.
        if (loginRequired && getLoginUser() == null) {
            startActivity(new Intent(this, LOGIN_SCREEN));
            finish();
        }
    }

    /**
     * Runs the callback once the manager is ready. The manager is ready from the screen's creation,
     * so it runs at once.
     */
    public void addCallback(Callback2 callback) {
        // Synchronous: the callback runs on the caller's thread before addCallback returns.
        callback.call();
    }

    /** The logged-in user, or null when nobody is logged in. */
    public User getLoginUser() {
        return coreManager.getSelf();
    }

    /** The session's access token, or null when nobody is logged in. */
    public String getAccessToken() {
        return coreManager.getSelfStatus().accessToken;
    }
}
