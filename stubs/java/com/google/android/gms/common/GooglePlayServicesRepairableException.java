// Stand-in for Play services' GooglePlayServicesRepairableException: b() is the connection status code.
package com.google.android.gms.common;

public final class GooglePlayServicesRepairableException extends Exception {
    private final int a;

    /**
     * Takes no resolution Intent here; Play services' version takes one and carries it.
     */
    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        a = connectionStatusCode;
    }

    public int b() {
        return a;
    }
}
