/*
 * Android creates this once per process and calls onCreate before any activity. onCreate publishes
 * the static instance and builds the shared AppContext, the location tracker and the network
 * monitor. onAllActivitiesDestroyed tears down the tracker and monitor, and their getters rebuild
 * them lazily the next time a screen asks. The init methods store per-user settings in preferences
 * under keys that end with the user id.
 */
package com.sk.weichat;

import android.app.Application;
import android.content.Context;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application, created by the manifest. Holds the process-wide state that the screens read
 * and the central manager (AppContext) they share.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs, so getInstance and getContext return null for code that runs
     * earlier in process start-up.
     */
    private static MyApplication instance;

    /** Login over the cluster (several servers): set from the client config. */
    public static boolean isCluster;
    /** The logged-in user allows logins on several devices: set from the privacy settings. */
    public static boolean isMultiLoginEnabled;
    /** The room being joined from the all-groups list; reset when the join ends. */
    public static String pendingRoomJid;
    /** The liveness actions the face check picks from. */
    public static List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();

    /** 1 once a login is saved, 2 once the server has said the token expired. */
    public int userStatus;

    private AppContext coreManager;
    private LocationTracker locationTracker;
    private NetworkMonitor networkMonitor;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the managers are built, so any of them that calls getInstance while being
        // constructed gets this object rather than null.
        instance = this;
        // AndroidUtilCode tracks the open screens from the start (its own provider does this at launch).
        com.blankj.utilcode.util.Utils.init(this);
        // Built once here and never rebuilt, unlike the tracker and monitor below.
        coreManager = new AppContext(this);
        locationTracker = new LocationTracker(this);
        networkMonitor = new NetworkMonitor(this);
    }

    /** The central manager the screens hold as coreManager. */
    public AppContext getCoreManager() {
        return coreManager;
    }

    /** The device location tracker (started with the app; started again after the last screen closed). */
    public LocationTracker getLocationHelper() {
        // This is null only after onAllActivitiesDestroyed, and the next call builds a fresh
        // tracker. Callers should not keep an old reference across that point, because it refers
        // to a stopped tracker.
        if (locationTracker == null) {
            locationTracker = new LocationTracker(this);
        }
        return locationTracker;
    }

    /** The connectivity watcher (registered with the app; again after the last screen closed). */
    public NetworkMonitor getNetworkMonitor() {
        if (networkMonitor == null) {
            // Rebuilt on demand after onAllActivitiesDestroyed released the previous monitor.
            networkMonitor = new NetworkMonitor(this);
        }
        return networkMonitor;
    }

    /** Called when the last activity has finished: location updates and the connectivity watch stop. */
    public void onAllActivitiesDestroyed() {
        if (locationTracker != null) {
            // Stopped before it is nulled so the old tracker ends its updates. A second call finds
            // both fields null and does nothing.
            locationTracker.stop();
            locationTracker = null;
        }
        if (networkMonitor != null) {
            networkMonitor.release();
            networkMonitor = null;
        }
    }

    /** Stores the privacy settings sent with a login, per user. */
    public void initPrivacySettings(String userId, double chatSyncTimeLen, int isEncrypt, int isVibration,
                                    int isTyping, int isUseGoogleMap, int multipleDevices) {
        // Each key is the setting name followed directly by the user id, so user 42 gets
        // chat_sync_time_len42. The sync length is stored as text: 1.5 becomes '1.5' and 0 becomes
        // '0.0'.
        PreferenceUtil.putString(this, "chat_sync_time_len" + userId, String.valueOf(chatSyncTimeLen));
        // Only 1 means on; 0, 2 and -1 all store false.
        PreferenceUtil.putBoolean(this, "is_encrypt" + userId, isEncrypt == 1);
        PreferenceUtil.putBoolean(this, "msg_come_vibration" + userId, isVibration == 1);
        PreferenceUtil.putBoolean(this, "is_typing" + userId, isTyping == 1);
        PreferenceUtil.putBoolean(this, "is_use_google_map" + userId, isUseGoogleMap == 1);
        PreferenceUtil.putBoolean(this, "multiple_devices" + userId, multipleDevices == 1);
        // The multi-device flag is also copied into the static field, which reflects whichever
        // user's settings were stored last.
        isMultiLoginEnabled = multipleDevices == 1;
    }

    /** Stores whether the user has a pay password (1) from the login result. */
    public void initPayPassword(String userId, int payPassword) {
        // Same effect as setPayPasswordStatus; both names write the same key.
        setPayPasswordStatus(userId, payPassword);
    }

    /** Stores whether the user has a pay password (1), read as "isPayPasswordSet" + userId. */
    public void setPayPasswordStatus(String userId, int status) {
        // status 1 stores true and any other value stores false. There is no separator in the key,
        // so user 7 is stored under isPayPasswordSet7.
        PreferenceUtil.putBoolean(this, "isPayPasswordSet" + userId, status == 1);
    }
}
