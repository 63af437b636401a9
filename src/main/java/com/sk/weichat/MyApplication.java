package com.sk.weichat;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application, created by the manifest. Holds the process-wide state that the screens read.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    /** 2 once the server has said the token expired. */
    public int userStatus;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
