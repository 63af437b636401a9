// Stand-in for the Places library's PlaceFilter: keeps the place types, the open-now flag, the place
// ids and the user-data items it is made with.
package com.google.android.gms.location.places;

import java.util.ArrayList;

public final class PlaceFilter {
    private final ArrayList<Integer> a;
    private final boolean b;
    private final ArrayList<String> c;
    private final ArrayList<zzp> d;

    public PlaceFilter(ArrayList<Integer> placeTypes, boolean requireOpenNow, ArrayList<String> placeIds,
            ArrayList<zzp> items) {
        a = placeTypes;
        b = requireOpenNow;
        c = placeIds;
        d = items;
    }
}
