// Stand-in for the Places library's obfuscated zzak: a place and how likely the device is there (t()).
package com.google.android.gms.location.places.internal;

import com.google.android.gms.location.places.e_2;
import com.google.android.gms.location.places.j;

public class zzak implements j {
    private final e_2 a;
    private final float b;

    public zzak(e_2 place, float likelihood) {
        a = place;
        b = likelihood;
    }

    @Override
    public e_2 x() {
        return a;
    }

    @Override
    public float t() {
        return b;
    }
}
