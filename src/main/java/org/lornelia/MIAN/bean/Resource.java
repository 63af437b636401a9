/*
 * A plain holder that also implements Parcelable so posts can carry their files between screens;
 * writeToParcel writes oUrl, tUrl and length, and the Parcel constructor reads them back in that
 * same order, which both must keep.
 */
package org.lornelia.MIAN.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stored file of a post (image, audio or video): its original and thumbnail URLs (local paths
 * while the post waits in the publish queue) and, for audio and video, its length.
 */
public class Resource implements Parcelable {
    private String oUrl;
    private String tUrl;
    /**
     * Stays 0 unless set, as for images.
     */
    private long length;

    public String getOUrl() {
        return oUrl;
    }

    public void setOUrl(String oUrl) {
        this.oUrl = oUrl;
    }

    public String getTUrl() {
        return tUrl;
    }

    public void setTUrl(String tUrl) {
        this.tUrl = tUrl;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public Resource() {
    }

    /**
     * The order must match writeToParcel; swapping the two readString calls would swap the URLs
     * silently, since both are Strings.
     */
    protected Resource(Parcel in) {
        oUrl = in.readString();
        tUrl = in.readString();
        length = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oUrl);
        dest.writeString(tUrl);
        dest.writeLong(length);
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel source) {
            return new Resource(source);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };
}
