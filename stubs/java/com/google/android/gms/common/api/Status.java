// Stand-in for Play services' Status: a status code (0 is success) and an optional message; CREATOR
// reads the code and the message from a parcel in that order.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class Status implements p {
    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel parcel) {
            int code = parcel.readInt();
            return new Status(code, parcel.readString());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    private final int a;
    private final String b;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        a = statusCode;
        b = statusMessage;
    }

    public int getStatusCode() {
        return a;
    }

    /**
     * Only 0 counts as success here; Play services also treats negative codes, such as
     * SUCCESS_CACHE, as success.
     */
    public boolean isSuccess() {
        return a == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + a + ", statusMessage=" + b + "}";
    }
}
