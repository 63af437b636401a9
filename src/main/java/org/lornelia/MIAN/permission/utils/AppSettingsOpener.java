/*
 * Two static helpers for permission handling: one opens the system settings page of this app's
 * package, and the other finds annotated methods on a target by reflection and calls them.
 */
package org.lornelia.MIAN.permission.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Opens the app's page in the system settings (where a permission refused for good can still be
 * granted), and calls a screen's method marked with a permission annotation (PermissionDenied,
 * PermissionDeniedForever) with the request code.
 */
public class AppSettingsOpener {

    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Calls each method of the target's class marked with the annotation, passing the request code. */
    public static void invokeAnnotatedMethod(Object target, Class<? extends Annotation> annotation, int requestCode) {
        if (target == null) {
            return;
        }
        // getDeclaredMethods covers only the target's own class, not inherited methods, and
        // returns them in no set order.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (!method.isAnnotationPresent(annotation)) {
                continue;
            }
            // Lets private annotated methods be called too.
            method.setAccessible(true);
            try {
                // A method with one parameter gets the request code boxed as an Integer, and any
                // other gets no arguments; a failed call is printed and the loop goes on to the
                // next method.
                if (method.getParameterTypes().length == 1) {
                    method.invoke(target, requestCode);
                } else {
                    method.invoke(target);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
