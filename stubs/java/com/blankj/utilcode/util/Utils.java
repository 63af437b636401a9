// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.Utils: the Application the utilities
// work with (given by init(), else the process's current one) and the activities it has open,
// in the order they came to the front, tracked with ActivityLifecycleCallbacks.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class Utils {
    private static Application app;
    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            toFront(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            toFront(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ACTIVITIES) {
                ACTIVITIES.remove(activity);
            }
        }
    };

    private Utils() {
    }

    public static synchronized void init(Application application) {
        if (application == null || application == app) return;
        if (app != null) app.unregisterActivityLifecycleCallbacks(CALLBACKS);
        synchronized (ACTIVITIES) {
            ACTIVITIES.clear();
        }
        app = application;
        app.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    /**
     * Checks the process's current Application on every call and re-inits to it when it differs,
     * which clears the tracked activities; the library's getApp returns the stored Application
     * once one is set.
     */
    public static synchronized Application getApp() {
        Application current = ActivityThread.currentApplication();
        if (current != null && current != app) init(current);
        if (app == null) throw new NullPointerException("Utils has no Application: call Utils.init(app)");
        return app;
    }

    private static void toFront(Activity activity) {
        synchronized (ACTIVITIES) {
            ACTIVITIES.remove(activity);
            ACTIVITIES.addLast(activity);
        }
    }

    /** The open activities, the front one last. */
    static List<Activity> activities() {
        getApp();
        synchronized (ACTIVITIES) {
            return new ArrayList<>(ACTIVITIES);
        }
    }
}
