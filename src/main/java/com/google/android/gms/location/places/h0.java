/*
 * Rebuilds zzp objects from a Parcel. Field 1 is read as a string and field 2 as an int. Other
 * fields are skipped, and reading stops at the object's end position.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates {@link zzp} objects.
 */
public final class h0 implements Parcelable.Creator {
  public h0() {}

  @Override
  public final Object createFromParcel(Parcel parcel) {
    String parsedText;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String text = null;
    int number = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(header);
      if (fieldId != 1) {
        if (fieldId != 2) {
          SafeParcelReader.skipUnknownField(parcel, header);
        } else {
          int parsedNumber = SafeParcelReader.readInt(parcel, header);
          number = parsedNumber;
        }
      } else {
        parsedText = SafeParcelReader.createString(parcel, header);
        text = parsedText;
      }
    }
    // Fails the parse unless reading ended exactly at the object's end position.
    SafeParcelReader.ensureAtEnd(parcel, end);
    // An absent string field gives null and an absent int gives 0. If a field repeats, the later
    // value wins.
    return new zzp(text, number);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzp[size];
  }
}
