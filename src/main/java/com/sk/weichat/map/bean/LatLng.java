/*
 * An immutable coordinate pair, built by MapHelper.locate and read by getCityName; both fields are
 * fixed at construction.
 */
package com.sk.weichat.map.bean;

/**
 * A point on the map: latitude and longitude in degrees.
 */
public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
