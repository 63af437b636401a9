// Stand-in for Glide's com.bumptech.glide.load.model.ModelLoaderFactory: what Registry holds for a
// model class and a data class (here: how GlideUrl models are fetched as InputStream data).
package com.bumptech.glide.load.model;

/**
 * Empty, unlike Glide's factory, which declares build and teardown.
 */
public interface ModelLoaderFactory<T, Y> {
}
