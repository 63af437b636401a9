package com.sk.weichat.view.photopicker;

import java.io.Serializable;

/**
 * Limits on the files the photo picker lists.
 */
public class MediaFileConfig implements Serializable {
    /** 1: video files only (with select type 1). */
    public long fileType;
    /** Smallest file size listed, in bytes. */
    public long minSize;
}
