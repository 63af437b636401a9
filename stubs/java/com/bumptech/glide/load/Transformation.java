// Stand-in for Glide's com.bumptech.glide.load.Transformation: changes a decoded resource.
package com.bumptech.glide.load;

/**
 * Declares no transform(Context, Resource, int, int), unlike Glide's Transformation.
 */
public interface Transformation<T> extends Key {
}
