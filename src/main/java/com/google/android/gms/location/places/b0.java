/*
 * Rebuilds PlaceFilter objects from a Parcel. It reads a SafeParcel object header, then walks the
 * fields by id until it reaches the object's end position. Field 1 gives an integer list, field 6
 * a string list, field 3 a boolean and field 4 a typed list of zzp. All of these values go to the
 * PlaceFilter constructor.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Creates {@link PlaceFilter} objects.
 */
public final class b0 implements Parcelable.Creator {
  public b0() {}

  @Override
  public final Object createFromParcel(Parcel parcel) {
    ArrayList parsed;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    ArrayList<Integer> integerList = null;
    ArrayList<String> stringList = null;
    ArrayList itemList = null;
    boolean flag = false;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(header);
      if (fieldId != 1) {
        if (fieldId != 6) {
          if (fieldId != 3) {
            if (fieldId != 4) {
              // Any other field id is skipped by its encoded size, so extra fields do not stop the
              // read.
              SafeParcelReader.skipUnknownField(parcel, header);
            } else {
              parsed = SafeParcelReader.createTypedList(parcel, header, zzp.CREATOR);
              itemList = parsed;
            }
          } else {
            flag = SafeParcelReader.readBoolean(parcel, header);
          }
        } else {
          parsed = SafeParcelReader.createStringList(parcel, header);
          stringList = parsed;
        }
      } else {
        ArrayList<Integer> types = SafeParcelReader.createIntegerList(parcel, header);
        integerList = types;
      }
    }
    // Fails the parse unless the loop stopped exactly at the object's end position.
    SafeParcelReader.ensureAtEnd(parcel, end);
    // Fields absent from the parcel stay null, and the flag stays false.
    return new PlaceFilter(integerList, flag, stringList, itemList);
  }

  @Override
  public final Object[] newArray(int size) {
    return new PlaceFilter[size];
  }
}
