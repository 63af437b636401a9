// Stand-in for Play services' maps LatLng: a latitude and a longitude in degrees.
package com.google.android.gms.maps.model;

import java.io.Serializable;

public final class LatLng implements Serializable {
    public final double latitude;
    public final double longitude;

    /**
     * Values are kept as given, while Play services' LatLng clamps latitude to [-90, 90] and wraps
     * longitude into [-180, 180).
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
