/*
 * Static helpers that read a result Intent's parcelable extras. a reads "selected_place" with
 * PlaceEntity.CREATOR and b reads "status" with Status.CREATOR; each first passes the intent and
 * the context to a0.a.
 */
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.a0;
import com.google.android.gms.location.places.internal.PlaceEntity;

class e_2 {
    /**
     * Holds 2, the same value that d_2.onActivityResult checks before taking its Status branch.
     */
    public static final int a = 2;

    public static com.google.android.gms.location.places.e_2 a(Context context, Intent intent) {
        a0.a(intent, "intent must not be null");
        a0.a(context, "context must not be null");
        return com.google.android.gms.common.internal.safeparcel.b_2.a(intent, "selected_place", PlaceEntity.CREATOR);
    }

    public static Status b(Context context, Intent intent) {
        a0.a(intent, "intent must not be null");
        a0.a(context, "context must not be null");
        return com.google.android.gms.common.internal.safeparcel.b_2.a(intent, "status", Status.CREATOR);
    }
}
