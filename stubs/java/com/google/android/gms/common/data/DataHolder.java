// Stand-in for Play services' DataHolder: a status code, a metadata bundle and rows, one Bundle a row
// (a(row) reads one). CREATOR reads the status code, the metadata bundle, the row count and the rows.
package com.google.android.gms.common.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class DataHolder {
    public static final Parcelable.Creator<DataHolder> CREATOR = new Parcelable.Creator<DataHolder>() {
        @Override
        public DataHolder createFromParcel(Parcel parcel) {
            int statusCode = parcel.readInt();
            Bundle metadata = parcel.readBundle(DataHolder.class.getClassLoader());
            int count = parcel.readInt();
            List<Bundle> rows = new ArrayList<>(Math.max(count, 0));
            for (int i = 0; i < count; i++) {
                rows.add(parcel.readBundle(DataHolder.class.getClassLoader()));
            }
            return new DataHolder(statusCode, metadata, rows);
        }

        @Override
        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
        }
    };

    private final int b;
    private final Bundle c;
    private final List<Bundle> d;

    public DataHolder(int statusCode, Bundle metadata, List<Bundle> rows) {
        b = statusCode;
        c = metadata;
        d = rows;
    }

    public int getStatusCode() {
        return b;
    }

    public Bundle getMetadata() {
        return c;
    }

    /**
     * Rows here are whole Bundles; Play services' DataHolder keeps columns in CursorWindows and
     * reads a value by column and row.
     */
    public Bundle a(int row) {
        return d.get(row);
    }
}
