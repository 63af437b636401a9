// Stand-in for the Places library's obfuscated zzp: a text and a number; CREATOR is its reader h0.
package com.google.android.gms.location.places;

import android.os.Parcelable;

public final class zzp {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzp> CREATOR = new h0();

    private final String a;
    private final int b;

    public zzp(String text, int number) {
        a = text;
        b = number;
    }
}
