// Stand-in for Glide's com.bumptech.glide.signature.ObjectKey: a signature made of any object;
// a different object gives a different cache entry.
package com.bumptech.glide.signature;

import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {
    private final Object object;

    public ObjectKey(Object object) {
        if (object == null) throw new NullPointerException("Argument must not be null");
        this.object = object;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectKey && object.equals(((ObjectKey) o).object);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + object + "}";
    }
}
