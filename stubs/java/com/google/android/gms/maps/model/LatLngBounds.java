// Stand-in for Play services' maps LatLngBounds: the south-west and north-east corners of an area.
package com.google.android.gms.maps.model;

import java.io.Serializable;

public final class LatLngBounds implements Serializable {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Nothing is checked here, while Play services' LatLngBounds throws IllegalArgumentException
     * when northeast lies south of southwest.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
