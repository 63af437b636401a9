// Stand-in for PictureSelector's com.luck.picture.lib.entity.LocalMedia: one picked media item
// (path, cropped path, mime type, duration in seconds as the callers store it).
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * LocalMedia is Serializable here, whereas PictureSelector's LocalMedia implements Parcelable.
 */
public class LocalMedia implements Serializable {
    private String path;
    private String cutPath;
    private String mimeType;
    private long duration;

    public LocalMedia() {
    }

    public LocalMedia(String path, long duration, String mimeType) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
