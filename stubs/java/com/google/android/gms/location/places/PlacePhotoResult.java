// Stand-in for the Places library's PlacePhotoResult: a status and the photo's bitmap.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.BitmapTeleporter;

public final class PlacePhotoResult {
    private final Status a;
    private final BitmapTeleporter b;

    public PlacePhotoResult(Status status, BitmapTeleporter bitmap) {
        a = status;
        b = bitmap;
    }
}
