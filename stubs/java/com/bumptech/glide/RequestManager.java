// Stand-in for Glide's com.bumptech.glide.RequestManager: starts loads for one context
// (load/asBitmap/asDrawable) and clears them (clear).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.Target;

/**
 * Unlike Glide's, this manager tracks no requests and has no lifecycle, so its loads are never
 * paused, resumed or cleared along with the activity.
 */
public class RequestManager {
    final Glide glide;
    final Context context;

    RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public RequestBuilder<Drawable> asDrawable() {
        return new RequestBuilder<>(this, Drawable.class);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(this, Bitmap.class);
    }

    /** A String (URL, file path, content/file/resource URI), Uri, File, Integer resource id, byte[], Bitmap or Drawable. */
    public RequestBuilder<Drawable> load(Object model) {
        return asDrawable().load(model);
    }

    /** Cancels the load going into the view, and shows no image there. */
    public void clear(View view) {
        Engine.clear(view);
    }

    public void clear(Target<?> target) {
        Engine.clear(target);
    }
}
