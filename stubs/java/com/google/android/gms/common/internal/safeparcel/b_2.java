// Stand-in for Play services' obfuscated safe-parcel serializer common.internal.safeparcel.b_2:
// a(intent, key, creator) reads the object marshalled into the intent's byte-array extra, or null
// when the extra is absent.
package com.google.android.gms.common.internal.safeparcel;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class b_2 {
    private b_2() {
    }

    public static <T> T a(Intent intent, String key, Parcelable.Creator<T> creator) {
        byte[] bytes = intent.getByteArrayExtra(key);
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
