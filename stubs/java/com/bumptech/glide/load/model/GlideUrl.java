// Stand-in for Glide's com.bumptech.glide.load.model.GlideUrl: an http(s) address as a load model.
package com.bumptech.glide.load.model;

import com.bumptech.glide.load.Key;

/**
 * Holds no headers; Glide's GlideUrl also carries headers and compares them in equals.
 */
public class GlideUrl implements Key {
    private final String url;

    public GlideUrl(String url) {
        if (url == null || url.isEmpty()) throw new IllegalArgumentException("Must not be null or empty");
        this.url = url;
    }

    public String toStringUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideUrl && url.equals(((GlideUrl) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
