/*
 * Runs one runtime permission request for an Activity. requestPermissions stores the permission
 * set and request code. The Activity must forward its onRequestPermissionsResult here, where the
 * outcome becomes either a granted callback or a list of denied names. openAppSettings opens the
 * system details page for this app and marks that a return is awaited, so the ON_RESUME observer
 * sends the stored request again once. The lifecycle methods only run if this object is registered
 * on the Activity's lifecycle.
 */
package org.lornelia.MIAN.permission.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;

public class PermissionRequestUtil implements LifecycleObserver {
    private final PermissionCallback callback;
    private Activity activity;
    private String[] permissions;
    /**
     * requesting is true from requestPermissions until a forwarded result arrives. allGranted is
     * set after a fully granted result. awaitingSettingsReturn is set by openAppSettings and
     * cleared by the retry in onResume.
     */
    private boolean requesting, allGranted, awaitingSettingsReturn;
    private int requestCode;
    private boolean rationaleEnabled;
    private boolean finishOnDenied;

    public PermissionRequestUtil(Activity activity, PermissionCallback callback, boolean rationaleEnabled, boolean finishOnDenied) {
        this.activity = activity;
        this.callback = callback;
        this.rationaleEnabled = rationaleEnabled;
        this.finishOnDenied = finishOnDenied;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        requesting = false;
        // Results with another request code, or with arrays of different lengths, are ignored, but
        // requesting is still cleared. Example: {CAMERA, RECORD_AUDIO} with results {GRANTED,
        // DENIED} gives the rejected list [RECORD_AUDIO].
        if (requestCode == this.requestCode && permissions.length == grantResults.length) {
            ArrayList<String> permissionsRejected = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionsRejected.add(permissions[i]);
                }
            }
            // A single denial sends the whole request down the denied path. allGranted stays
            // false, so a later return from settings can retry.
            if (permissionsRejected.size() > 0) {
                callback.onPermissionsDenied(requestCode, permissionsRejected);
                if (finishOnDenied) {
                    // The Activity is finished after the callback has already run.
                    activity.finish();
                }
            } else {
                allGranted = true;
                callback.onPermissionsGranted(requestCode);
            }
        }
    }

    @Deprecated()
    public void setRationaleEnabled(boolean rationaleEnabled) {
        this.rationaleEnabled = rationaleEnabled;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Dropping the reference keeps this observer from holding the destroyed Activity.
        activity = null;
    }

    // Requests the permissions again after returning from the app settings screen
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The flag is cleared before requesting, so each openAppSettings call leads to at most one
        // retry. The retry is skipped while a request is pending or once everything is granted.
        // permissions and requestCode must already have been set by requestPermissions.
        if (!allGranted && !requesting && awaitingSettingsReturn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                awaitingSettingsReturn = false;
                activity.requestPermissions(permissions, requestCode);
            }
        }
    }

    public void openAppSettings() {
        if (null == activity) return;
        awaitingSettingsReturn = true;
        Intent settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI with this app's package name selects this app's own details page.
        settingsIntent.setData(
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(settingsIntent);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode) {
        // Resetting allGranted lets a new request be retried after a visit to settings.
        requesting = true;
        allGranted = false;
        this.permissions = permissions;
        this.requestCode = requestCode;
        activity.requestPermissions(permissions, requestCode);
    }

    public void setFinishOnDenied(boolean finishOnDenied) {
        this.finishOnDenied = finishOnDenied;
    }

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode);

        void onPermissionsDenied(int requestCode, ArrayList<String> permissionsRejected);
    }
}
