// Stand-in for Glide's com.bumptech.glide.module.GlideModule: a module named in the manifest's
// <meta-data android:name="<class>" android:value="GlideModule"/>, applied when Glide is first built.
package com.bumptech.glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

public interface GlideModule {
    void applyOptions(Context context, GlideBuilder builder);

    void registerComponents(Context context, Glide glide, Registry registry);
}
