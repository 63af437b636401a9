// Stand-in for Glide's com.bumptech.glide.load.Key: identifies a load (signature) in the caches.
package com.bumptech.glide.load;

/**
 * Declares no updateDiskCacheKey, which Glide's Key requires of every key.
 */
public interface Key {
}
