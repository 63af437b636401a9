// Stand-in for the Places library's obfuscated likelihood buffer places.k: rows of a DataHolder, each a
// place (internal.m) and its "likelihood" float; its status comes from the holder's status code.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.location.places.internal.m;
import com.google.android.gms.location.places.internal.zzak;

public class k extends com.google.android.gms.common.data.a_2<j> implements com.google.android.gms.common.api.p {
    public k(DataHolder dataHolder) {
        super(dataHolder);
    }

    @Override
    public j get(int index) {
        return new zzak(new m(a, index), a.a(index).getFloat("likelihood"));
    }

    @Override
    public Status getStatus() {
        return t.b(a.getStatusCode());
    }
}
