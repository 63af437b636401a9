/*
 * Requests runtime permissions through a short-lived screen. The static requestPermissions checks
 * the permissions, stores the callback in a static field, and starts this activity with the
 * permissions and request code as extras. onCreate then asks the system, and
 * onRequestPermissionsResult closes the screen and reports exactly one outcome to the stored
 * callback.
 */
package org.lornelia.MIAN.permission.aspect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import org.lornelia.MIAN.common.callback.PermissionCallback;

/**
 * A screen without content that asks for runtime permissions on behalf of a method marked
 * PermissionNeed and reports the answer to the callback: granted, denied, or denied for good (the
 * system no longer asks). When the permissions are held already, the callback is told at once.
 */
public class PermissionAspectActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_REQUEST_CODE = "request_code";
    /**
     * Holds the callback of the request in flight and is shared between the static starter and the
     * instance; a new request replaces it, and the result handler clears it.
     */
    private static PermissionCallback pendingCallback;

    public static void requestPermissions(Context context, String[] permissions, int requestCode,
                                          PermissionCallback callback) {
        if (allGranted(context, permissions)) {
            callback.onGranted(requestCode);
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionAspectActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // This two-argument call is Activity's own requestPermissions, not the static
        // four-argument one above; the request code defaults to 0 when the extra is missing.
        requestPermissions(permissions, getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback is taken and cleared before finishing, so it is called once, and a later
        // result with nothing stored returns early.
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        finish();
        if (callback == null) {
            return;
        }
        // An empty result, which the system gives when the request was interrupted, counts as
        // denied.
        if (grantResults.length == 0) {
            callback.onDenied(requestCode);
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // The first refused permission decides: if the system would still show a rationale
                // it is a plain denial, otherwise the user chose not to be asked again.
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    callback.onDenied(requestCode);
                } else {
                    callback.onDeniedForever(requestCode);
                }
                return;
            }
        }
        callback.onGranted(requestCode);
    }
}
