// Stand-in for the Places library's obfuscated API entry points places.r: d names the place-detection
// API; f is a plain place-detection stand-in. There is no Play services to ask, so every call answers
// status 1 (service missing) and no places: no fixed place is made up.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import java.util.Collections;

public final class r {
    private static final int SERVICE_MISSING = 1;

    public static final com.google.android.gms.common.api.a_2<s> d =
            new com.google.android.gms.common.api.a_2<>("Places.PLACE_DETECTION_API");

    public static final h f = new h() {
        @Override
        public com.google.android.gms.common.api.k<k> a(com.google.android.gms.common.api.i client, PlaceFilter filter) {
            return new com.google.android.gms.common.api.k<>(
                    new k(new DataHolder(SERVICE_MISSING, null, Collections.emptyList())));
        }

        @Override
        public com.google.android.gms.common.api.k<Status> a(com.google.android.gms.common.api.i client, PlaceReport report) {
            return new com.google.android.gms.common.api.k<>(new Status(SERVICE_MISSING));
        }
    };

    private r() {
    }
}
