/*
 * Glide configuration module. It enlarges the in-memory caches and routes image network requests
 * through the app's shared OkHttp client. Glide calls applyOptions while building its instance and
 * registerComponents afterwards, so both run once per Glide setup.
 */
package org.lornelia.MIAN.util;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import app.http.HttpClientManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class MyGlideModule implements GlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        Log.e("MyGlideModule", "applyOptions is called");
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // Both cache sizes are 1.2 times the device-dependent defaults, cast down to int. For
        // example, a default of 50000000 bytes becomes 60000000.
        int customMemoryCacheSize = (int) (1.2 * defaultMemoryCacheSize);
        int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);

        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        Log.e("MyGlideModule", "registerComponents is called");
        // replace removes the default GlideUrl loaders, so every URL image load uses
        // HttpClientManager's client and whatever configuration that client carries.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(
                HttpClientManager.getInstance().getClient()));
    }
}
