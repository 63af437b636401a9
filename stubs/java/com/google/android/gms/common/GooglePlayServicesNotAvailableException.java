// Stand-in for Play services' GooglePlayServicesNotAvailableException: field a is the error code.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int a;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        a = errorCode;
    }
}
