/*
 * An ImageView holding a list of image URLs, of which only the first is loaded as its picture
 * through AvatarLoader.
 */
package com.sk.weichat.view.circularImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sk.weichat.helper.AvatarLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A group's avatar made of its members' avatars (the callers pass up to five URLs). It keeps the
 * URLs it shows and loads the first one as its image.
 */
public class CircularImageVIew extends ImageView {
    private final List<String> imageUrls = new ArrayList<>();

    public CircularImageVIew(Context context) {
        super(context);
    }

    public CircularImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrls(List<String> urls) {
        imageUrls.clear();
        // The URLs are copied into the view's own list, so later changes to the caller's list
        // don't reach it; an empty list keeps the current picture.
        imageUrls.addAll(urls);
        if (!imageUrls.isEmpty()) {
            AvatarLoader.getInstance().displayImage(getContext(), imageUrls.get(0), this);
        }
    }

    public List<String> getImageUrls() {
        return Collections.unmodifiableList(imageUrls);
    }
}
