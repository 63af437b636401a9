// Stand-in for Play services' obfuscated availability check common.d_2 (one instance, a()):
// d(activity, minVersion) asks the package manager for the Play services app and throws
// NotAvailable (code 1) when it is not installed, Repairable (code 2) when its version is older than
// minVersion. b(activity, code, requestCode) shows the error in a dialog whose button opens the
// app's store page for that request code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class d_2 {
    private static final String PACKAGE = "com.google.android.gms";
    private static final d_2 b = new d_2();

    public static d_2 a() {
        return b;
    }

    public void d(Activity activity, int minVersion)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        PackageInfo info;
        try {
            info = activity.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new GooglePlayServicesNotAvailableException(1);
        }
        if (info.getLongVersionCode() < minVersion) {
            throw new GooglePlayServicesRepairableException(2, "Google Play services is out of date");
        }
    }

    public boolean b(Activity activity, int errorCode, int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // Shows a fixed English message; Play services shows a localized title and text chosen for
        // the error code.
        new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (error " + errorCode + ")")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)), requestCode))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
