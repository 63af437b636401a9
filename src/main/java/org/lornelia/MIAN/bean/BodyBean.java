/*
 * Holds a post's content and carries it between screens as a Parcelable: writeToParcel and the
 * Parcel constructor move the six fields in one fixed order, and CREATOR rebuilds instances from
 * that stream.
 */
package org.lornelia.MIAN.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The content of a broadcast or circle post: its text, images, audio and video clips, and the
 * translation of the text once one was asked for.
 */
public class BodyBean implements Parcelable {
    private String text;
    private List<Resource> images;
    private List<Resource> audios;
    /** Circle video posts: the video (its cover is the first image). */
    private List<Resource> videos;
    private String translation;
    /** Circle posts: the kind of content (1 text, 2 images, 3 audio, 4 video). */
    private int type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Resource> getImages() {
        return images;
    }

    public void setImages(List<Resource> images) {
        this.images = images;
    }

    public List<Resource> getAudios() {
        return audios;
    }

    public void setAudios(List<Resource> audios) {
        this.audios = audios;
    }

    public List<Resource> getVideos() {
        return videos;
    }

    public void setVideos(List<Resource> videos) {
        this.videos = videos;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public BodyBean() {
    }

    /**
     * Reads must follow writeToParcel's order exactly (text, images, audios, translation, type,
     * videos); videos comes last in both though it is declared earlier, and a new field must go at
     * the same place in both methods or every later field reads wrong.
     */
    protected BodyBean(Parcel in) {
        text = in.readString();
        // A list written as null comes back as null, so callers still check images, audios and
        // videos for null after unparcelling.
        images = in.createTypedArrayList(Resource.CREATOR);
        audios = in.createTypedArrayList(Resource.CREATOR);
        translation = in.readString();
        // An unset type arrives as 0, which is none of the kinds 1 to 4.
        type = in.readInt();
        videos = in.createTypedArrayList(Resource.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeTypedList(images);
        dest.writeTypedList(audios);
        dest.writeString(translation);
        dest.writeInt(type);
        dest.writeTypedList(videos);
    }

    public static final Creator<BodyBean> CREATOR = new Creator<BodyBean>() {
        @Override
        public BodyBean createFromParcel(Parcel source) {
            return new BodyBean(source);
        }

        @Override
        public BodyBean[] newArray(int size) {
            return new BodyBean[size];
        }
    };
}
