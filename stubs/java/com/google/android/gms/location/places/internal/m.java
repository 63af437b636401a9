// Stand-in for the Places library's obfuscated place row view internal.m: the place in one row of a
// DataHolder (same keys as PlaceEntity).
package com.google.android.gms.location.places.internal;

import com.google.android.gms.common.data.DataHolder;

public class m extends PlaceEntity {
    public m(DataHolder dataHolder, int row) {
        super(dataHolder.a(row));
    }
}
