// Stand-in for Play services' BitmapTeleporter: carries a Bitmap; CREATOR reads the bitmap from the parcel.
package com.google.android.gms.common.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public final class BitmapTeleporter {
    public static final Parcelable.Creator<BitmapTeleporter> CREATOR = new Parcelable.Creator<BitmapTeleporter>() {
        @Override
        public BitmapTeleporter createFromParcel(Parcel parcel) {
            // Reads the Bitmap straight from the parcel; Play services' version passes the pixels
            // through a file descriptor.
            return new BitmapTeleporter(Bitmap.CREATOR.createFromParcel(parcel));
        }

        @Override
        public BitmapTeleporter[] newArray(int size) {
            return new BitmapTeleporter[size];
        }
    };

    private final Bitmap a;

    BitmapTeleporter(Bitmap bitmap) {
        a = bitmap;
    }
}
