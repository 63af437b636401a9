/*
 * An immutable search result that can be passed between screens as a Parcelable. The constructor
 * wraps the coordinates in a Position. writeToParcel writes five fields, and the Parcel
 * constructor reads them back in the same order through the main constructor. getName and d()
 * return the same field.
 */
package com.sk.weichat.map.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place found by the map search: its name, address, city and position. b(), c() and d() are
 * the short names the publish screen reads (city, position, name).
 */
public class Place implements Parcelable {
    private final String name;
    private final String address;
    private final String city;
    /**
     * Built from the two doubles in the constructor, so it is never null.
     */
    private final Position position;

    /** A position in degrees: a() latitude, b() longitude. */
    public static class Position {
        private final double latitude;
        private final double longitude;

        public Position(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double a() {
            return latitude;
        }

        public double b() {
            return longitude;
        }
    }

    public Place(String name, String address, String city, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.city = city;
        this.position = new Position(latitude, longitude);
    }

    protected Place(Parcel in) {
        // The read order must match writeToParcel (three strings, then latitude, then longitude);
        // swapping any two of the same type would mix fields without an error.
        this(in.readString(), in.readString(), in.readString(), in.readDouble(), in.readDouble());
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** The city. */
    public String b() {
        return city;
    }

    /** The position. */
    public Position c() {
        return position;
    }

    /** The name. */
    public String d() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        // The coordinates are written as plain doubles, and the Position is rebuilt when the Place
        // is read back.
        dest.writeDouble(position.latitude);
        dest.writeDouble(position.longitude);
    }

    /**
     * Parcelable requires this exact name; Android uses it to recreate a Place from a Parcel, such
     * as one carried in an Intent or Bundle.
     */
    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
