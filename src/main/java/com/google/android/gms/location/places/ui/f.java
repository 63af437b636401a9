/*
 * Builder base holding one Intent aimed at the com.google.android.gms package. a(Activity) adds
 * the activity theme's primary colors to it and returns it.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class f {
    /**
     * Shared by every call to a, so extras persist between calls and each call returns the same
     * object.
     */
    protected final Intent a;

    public f(String str) {
        Intent intent = new Intent(str);
        this.a = intent;
        intent.setPackage("com.google.android.gms");
    }

    protected Intent a(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        Resources.Theme theme = activity.getTheme();
        TypedValue typedValue = new TypedValue();
        TypedValue typedValue2 = new TypedValue();
        // The hasExtra check keeps a color that is already on the Intent, so a second call does
        // not overwrite it. resolveRefs true follows references so that data holds the final
        // color.
        if (theme.resolveAttribute(android.R.attr.colorPrimary, typedValue, true) && !this.a.hasExtra("primary_color")) {
            this.a.putExtra("primary_color", typedValue.data);
        }
        if (theme.resolveAttribute(android.R.attr.colorPrimaryDark, typedValue2, true) && !this.a.hasExtra("primary_color_dark")) {
            this.a.putExtra("primary_color_dark", typedValue2.data);
        }
        // Only this call can throw the checked exceptions that a declares, because the theme
        // lookups throw none.
        com.google.android.gms.common.d_2.a().d(activity, 12451000);
        return this.a;
    }
}
