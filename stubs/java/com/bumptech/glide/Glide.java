// Stand-in for Glide's com.bumptech.glide.Glide: the image loader's entry point. with() gives a
// RequestManager; get() builds the one instance on first use, applying the GlideModules that the
// manifest names (meta-data with the value "GlideModule"), and holds its caches and Registry.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.module.GlideModule;

import java.util.ArrayList;
import java.util.List;

public class Glide {
    private static volatile Glide glide;

    final Context context;
    final MemoryCache memoryCache;
    final BitmapPool bitmapPool;
    private final Registry registry = new Registry();

    Glide(Context context, MemoryCache memoryCache, BitmapPool bitmapPool) {
        this.context = context;
        this.memoryCache = memoryCache;
        this.bitmapPool = bitmapPool;
    }

    public static Glide get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Glide current = glide;
        // The instance is rebuilt whenever a different application context comes in, whereas Glide
        // keeps its first instance for the life of the process.
        if (current == null || current.context != app) {
            synchronized (Glide.class) {
                current = glide;
                if (current == null || current.context != app) {
                    glide = current = build(app);
                }
            }
        }
        return current;
    }

    private static Glide build(Context app) {
        List<GlideModule> modules = manifestModules(app);
        GlideBuilder builder = new GlideBuilder();
        for (GlideModule module : modules) module.applyOptions(app, builder);
        Glide built = builder.build(app);
        for (GlideModule module : modules) module.registerComponents(app, built, built.registry);
        return built;
    }

    private static List<GlideModule> manifestModules(Context app) {
        List<GlideModule> modules = new ArrayList<>();
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) return modules;
            for (String key : metaData.keySet()) {
                if ("GlideModule".equals(metaData.get(key))) {
                    modules.add((GlideModule) Class.forName(key).getDeclaredConstructor().newInstance());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Glide", "no application info for " + app.getPackageName(), e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate GlideModule", e);
        }
        return modules;
    }

    public static RequestManager with(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)
                && ((ContextWrapper) c).getBaseContext() != null) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) return with((Activity) c);
        return new RequestManager(get(context), context);
    }

    public static RequestManager with(Activity activity) {
        if (activity.isDestroyed()) {
            throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
        }
        return new RequestManager(get(activity), activity);
    }

    /**
     * The view's context is used as it is here, whereas Glide looks up the fragment or activity
     * that holds the view and ties the load to its lifecycle.
     */
    public static RequestManager with(View view) {
        return with(view.getContext());
    }

    public Registry getRegistry() {
        return registry;
    }

    public BitmapPool getBitmapPool() {
        return bitmapPool;
    }

    /** Empties the memory cache and the bitmap pool. */
    public void clearMemory() {
        memoryCache.clearMemory();
        bitmapPool.clearMemory();
    }
}
