// Stand-in for the Places library's PlaceEntity: a place kept in a Bundle, parcelled as that Bundle.
// Keys: "id", "name", "address", "phone", "attributions" (strings), "lat_lng" (LatLng), "viewport"
// (LatLngBounds), "website_uri" (Uri), "rating" (float), "price_level" (int), "locale" (language tag),
// "types" (integer list).
package com.google.android.gms.location.places.internal;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.places.e_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlaceEntity implements e_2, Parcelable {
    public static final Parcelable.Creator<PlaceEntity> CREATOR = new Parcelable.Creator<PlaceEntity>() {
        @Override
        public PlaceEntity createFromParcel(Parcel parcel) {
            return new PlaceEntity(parcel.readBundle(PlaceEntity.class.getClassLoader()));
        }

        @Override
        public PlaceEntity[] newArray(int size) {
            return new PlaceEntity[size];
        }
    };

    private final Bundle b;

    public PlaceEntity(Bundle fields) {
        b = fields;
    }

    @Override
    public float F() {
        return b.getFloat("rating");
    }

    @Override
    public int j() {
        return b.getInt("price_level");
    }

    @Override
    public CharSequence a() {
        return b.getCharSequence("address");
    }

    @Override
    public Locale f() {
        return Locale.forLanguageTag(b.getString("locale", ""));
    }

    @Override
    public CharSequence getName() {
        return b.getCharSequence("name");
    }

    @Override
    public CharSequence l() {
        return b.getCharSequence("phone");
    }

    @Override
    public LatLng y() {
        return (LatLng) b.getSerializable("lat_lng");
    }

    @Override
    public LatLngBounds A() {
        return (LatLngBounds) b.getSerializable("viewport");
    }

    @Override
    public Uri s() {
        return b.getParcelable("website_uri");
    }

    @Override
    public CharSequence q() {
        return b.getCharSequence("attributions");
    }

    @Override
    public List<Integer> e() {
        ArrayList<Integer> types = b.getIntegerArrayList("types");
        return types != null ? types : new ArrayList<>();
    }

    @Override
    public String getId() {
        return b.getString("id");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole Bundle is written as a single value here, and CREATOR reads it back the same way.
     * The library's PlaceEntity is a SafeParcelable that writes its fields one by one, so the two
     * parcel formats differ.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(b);
    }
}
