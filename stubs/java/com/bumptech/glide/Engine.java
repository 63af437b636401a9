// Part of the Glide stand-in (com.bumptech.glide): runs a RequestBuilder into its target. Memory
// cache first; then the source: a Bitmap/Drawable as given, a resource id, bytes, a local file or
// content/file/resource URI (decoded on the calling thread), or an http(s) URL fetched with the
// Registry's OkHttp loader on OkHttp's threads (its body kept in the disk cache). The bitmap is
// sampled down to the target size, transformed, cached and handed to the target on the main
// thread; on failure the error load runs, else the target gets the error (or placeholder) drawable.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class Engine {
    private static final String TAG = "Glide";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The running load of each view (or non-view target). */
    private static final Map<Object, Job<?>> ACTIVE = new WeakHashMap<>();

    private Engine() {
    }

    private static final class Job<R> {
        final RequestBuilder<R> builder;
        final Target<R> target;
        final Glide glide;
        final Context context;
        volatile boolean cancelled;
        volatile Call call;

        Job(RequestBuilder<R> builder, Target<R> target) {
            this.builder = builder;
            this.target = target;
            this.glide = builder.requestManager.glide;
            this.context = builder.requestManager.context;
        }

        void cancel() {
            cancelled = true;
            Call c = call;
            if (c != null) c.cancel();
        }
    }

    private static Object keyOf(Target<?> target) {
        return target instanceof ViewTarget ? ((ViewTarget<?, ?>) target).getView() : target;
    }

    static void clear(Object viewOrTarget) {
        Job<?> job = ACTIVE.remove(viewOrTarget instanceof ViewTarget ? ((ViewTarget<?, ?>) viewOrTarget).getView() : viewOrTarget);
        // Only a load that is still running gets cleared, and its target gets a null drawable.
        // Glide also clears a finished load, releasing its resource, and passes the placeholder to
        // onLoadCleared, so an image already shown stays in place here but not in Glide.
        if (job != null) {
            job.cancel();
            job.target.onLoadCleared(null);
        }
    }

    static <R> void start(RequestBuilder<R> builder, Target<R> target) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
        Job<R> job = new Job<>(builder, target);
        Job<?> previous = ACTIVE.put(keyOf(target), job);
        if (previous != null) previous.cancel();

        target.onLoadStarted(drawable(job.context, builder.getPlaceholderId(), builder.getPlaceholderDrawable()));
        Object model = builder.model;
        if (model == null) {
            fail(job, null);
            return;
        }
        int[] size = targetSize(builder, target);
        String key = cacheKey(builder, model, size);
        if (builder.isMemoryCacheable()) {
            Bitmap cached = job.glide.memoryCache.get(key);
            if (cached != null && !cached.isRecycled()) {
                deliver(job, cached, null);
                return;
            }
        }
        try {
            if (model instanceof GlideUrl || isHttp(model)) {
                String url = model instanceof GlideUrl ? ((GlideUrl) model).toStringUrl() : model.toString();
                fetch(job, url, size, key);
                return;
            }
            if (builder.getOnlyRetrieveFromCache()) {
                fail(job, new IOException("not in the memory cache: " + model));
                return;
            }
            if (model instanceof Drawable || model instanceof Integer) {
                Drawable d = model instanceof Drawable ? (Drawable) model
                        : job.context.getResources().getDrawable((Integer) model, job.context.getTheme());
                if (builder.getTransformations().isEmpty() && Drawable.class.equals(builder.transcodeClass)) {
                    complete(job, null, d);
                } else {
                    complete(job, transform(job, rasterize(d, size), size), null);
                }
                return;
            }
            // Local models are read and decoded right here on the calling thread, which start()
            // requires to be the main thread. Glide does this work on its background executors and
            // delivers the result later.
            Bitmap bitmap = model instanceof Bitmap ? (Bitmap) model : decode(readLocal(job.context, model), size);
            complete(job, cache(job, key, transform(job, bitmap, size)), null);
        } catch (IOException | RuntimeException e) {
            fail(job, e);
        }
    }

    private static boolean isHttp(Object model) {
        String s = model instanceof String || model instanceof Uri ? model.toString() : "";
        return s.startsWith("http://") || s.startsWith("https://");
    }

    /**
     * A view that is not laid out yet gives 0x0 here, and the image is then decoded at full size.
     * Glide instead waits for the view's layout before it starts the load.
     */
    private static int[] targetSize(RequestBuilder<?> builder, Target<?> target) {
        int w = builder.getOverrideWidth(), h = builder.getOverrideHeight();
        if ((w <= 0 || h <= 0) && target instanceof ViewTarget) {
            View v = ((ViewTarget<?, ?>) target).getView();
            w = v.getWidth();
            h = v.getHeight();
        }
        return w > 0 && h > 0 ? new int[]{w, h} : new int[]{0, 0};
    }

    private static String cacheKey(RequestBuilder<?> builder, Object model, int[] size) {
        return model + "|" + builder.getSignature() + "|" + size[0] + "x" + size[1]
                + "|" + builder.getTransformations() + "|" + builder.transcodeClass.getSimpleName();
    }

    private static byte[] readLocal(Context context, Object model) throws IOException {
        if (model instanceof byte[]) return (byte[]) model;
        InputStream in;
        if (model instanceof File) {
            in = new FileInputStream((File) model);
        } else {
            String s = model.toString();
            Uri uri = model instanceof Uri ? (Uri) model : Uri.parse(s);
            String scheme = uri.getScheme();
            if ("content".equals(scheme) || "android.resource".equals(scheme) || "file".equals(scheme)) {
                in = context.getContentResolver().openInputStream(uri);
                if (in == null) throw new IOException("no stream for " + uri);
            } else {
                in = new FileInputStream(s);
            }
        }
        try (InputStream stream = in) {
            return readAll(stream);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Decodes, sampled down by a power of two while both sides stay at least the target size. */
    private static Bitmap decode(byte[] data, int[] size) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (size[0] > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= size[0] && opts.outHeight / (sample * 2) >= size[1]) sample *= 2;
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bitmap == null) throw new IOException("not a decodable image (" + data.length + " bytes)");
        return bitmap;
    }

    private static Bitmap rasterize(Drawable d, int[] size) {
        int w = size[0] > 0 ? size[0] : Math.max(1, d.getIntrinsicWidth());
        int h = size[1] > 0 ? size[1] : Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap transform(Job<?> job, Bitmap bitmap, int[] size) {
        for (Transformation<Bitmap> t : job.builder.getTransformations()) {
            // Transformations that do not extend BitmapTransformation are skipped here, whereas
            // Glide applies every Transformation<Bitmap> it is given.
            if (!(t instanceof BitmapTransformation)) continue;
            int w = size[0] > 0 ? size[0] : bitmap.getWidth();
            int h = size[1] > 0 ? size[1] : bitmap.getHeight();
            Bitmap out = ((BitmapTransformation) t).transform(job.glide.bitmapPool, bitmap, w, h);
            if (out != bitmap && bitmap != job.builder.model) job.glide.bitmapPool.put(bitmap);
            bitmap = out;
        }
        return bitmap;
    }

    private static Bitmap cache(Job<?> job, String key, Bitmap bitmap) {
        if (job.builder.isMemoryCacheable()) job.glide.memoryCache.put(key, bitmap);
        return bitmap;
    }

    private static File diskCacheFile(Context context, String url, Object signature) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((url + "|" + signature).getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) name.append(String.format("%02x", b));
            File dir = new File(context.getCacheDir(), "image_manager_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            return new File(dir, name.toString());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static <R> void fetch(Job<R> job, String url, int[] size, String key) throws IOException {
        File cached = diskCacheFile(job.context, url, job.builder.getSignature());
        if (cached.isFile()) {
            byte[] data;
            try (InputStream in = new FileInputStream(cached)) {
                data = readAll(in);
            }
            complete(job, cache(job, key, transform(job, decode(data, size), size)), null);
            return;
        }
        if (job.builder.getOnlyRetrieveFromCache()) {
            fail(job, new IOException("not in the cache: " + url));
            return;
        }
        ModelLoaderFactory<?, ?> registered = job.glide.getRegistry().getFactory(GlideUrl.class, InputStream.class);
        OkHttpUrlLoader.Factory factory = registered instanceof OkHttpUrlLoader.Factory
                ? (OkHttpUrlLoader.Factory) registered : new OkHttpUrlLoader.Factory();
        Call call = factory.build().newCall(new GlideUrl(url));
        job.call = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                MAIN.post(() -> fail(job, e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) throw new IOException("HTTP " + r.code() + " for " + url);
                    byte[] data = r.body().bytes();
                    Bitmap bitmap = transform(job, decode(data, size), size);
                    // The body is written into the cache folder with no size limit or eviction,
                    // whereas Glide's default disk cache is an LRU cache capped at 250 MB.
                    try (FileOutputStream out = new FileOutputStream(cached)) {
                        out.write(data);
                    }
                    MAIN.post(() -> complete(job, cache(job, key, bitmap), null));
                } catch (IOException | RuntimeException e) {
                    MAIN.post(() -> fail(job, e));
                }
            }
        });
    }

    private static <R> void complete(Job<R> job, Bitmap bitmap, Drawable drawable) {
        deliver(job, bitmap, drawable);
    }

    @SuppressWarnings("unchecked")
    private static <R> void deliver(Job<R> job, Bitmap bitmap, Drawable drawable) {
        if (job.cancelled) return;
        ACTIVE.remove(keyOf(job.target));
        Object resource;
        if (Bitmap.class.equals(job.builder.transcodeClass)) {
            resource = bitmap != null ? bitmap : rasterize(drawable, new int[]{0, 0});
        } else {
            resource = drawable != null ? drawable : new BitmapDrawable(job.context.getResources(), bitmap);
        }
        job.target.onResourceReady((R) resource, null);
    }

    private static <R> void fail(Job<R> job, Exception e) {
        if (job.cancelled) return;
        if (e != null) Log.w(TAG, "Load failed for " + job.builder.model, e);
        ACTIVE.remove(keyOf(job.target));
        RequestBuilder<R> error = job.builder.errorBuilder;
        if (error != null) {
            error.into(job.target);
            return;
        }
        Drawable d = drawable(job.context, job.builder.getErrorId(), job.builder.getErrorPlaceholder());
        if (d == null) d = drawable(job.context, job.builder.getPlaceholderId(), job.builder.getPlaceholderDrawable());
        job.target.onLoadFailed(d);
    }

    private static Drawable drawable(Context context, int id, Drawable drawable) {
        if (drawable != null) return drawable;
        return id != 0 ? context.getResources().getDrawable(id, context.getTheme()) : null;
    }
}
