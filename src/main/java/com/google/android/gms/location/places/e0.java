/*
 * Rebuilds PlacePhotoResult objects from a Parcel by walking SafeParcel fields up to the object's
 * end position. Field 1 is read as a Status and field 2 as a BitmapTeleporter. Any other field is
 * skipped by its encoded size.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates {@link PlacePhotoResult} objects.
 */
public final class e0 implements Parcelable.Creator {
  public e0() {}

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    Status status = null;
    BitmapTeleporter bitmapTeleporter = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(header);
      if (fieldId != 1) {
        if (fieldId != 2) {
          SafeParcelReader.skipUnknownField(parcel, header);
        } else {
          BitmapTeleporter readTeleporter = SafeParcelReader.createParcelable(parcel, header, BitmapTeleporter.CREATOR);
          bitmapTeleporter = readTeleporter;
        }
      } else {
        Status readStatus = SafeParcelReader.createParcelable(parcel, header, Status.CREATOR);
        status = readStatus;
      }
    }
    // Fails the parse unless reading stopped exactly at the object's end position.
    SafeParcelReader.ensureAtEnd(parcel, end);
    // Either argument is null when its field was absent from the parcel. If a field repeats, the
    // later value wins.
    return new PlacePhotoResult(status, bitmapTeleporter);
  }

  @Override
  public final Object[] newArray(int size) {
    return new PlacePhotoResult[size];
  }
}
