// Stand-in for the Places library's PlacePhotoMetadataResult: a status and the photo metadata rows.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

public final class PlacePhotoMetadataResult {
    private final Status a;
    private final DataHolder b;

    public PlacePhotoMetadataResult(Status status, DataHolder dataHolder) {
        a = status;
        b = dataHolder;
    }
}
