/*
 * Both load overloads build the same Glide request through request, so a model and its options
 * load the same way into a plain ImageView or a ViewTarget. clear is the counterpart for a
 * recycled row.
 */
package org.lornelia.MIAN.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Loads pictures (URL, file path or drawable resource id) into image views through Glide, with the
 * caller's options when given, and clears a recycled row's picture.
 */
public class ImageLoader2 {

    /**
     * A null view is skipped, so nothing is requested when there is nowhere to show the picture.
     */
    public static void load(Context context, Object model, RequestOptions options, ImageView imageView) {
        if (imageView != null) {
            request(context, model, options).into(imageView);
        }
    }

    public static void load(Context context, Object model, RequestOptions options, ViewTarget<ImageView, Drawable> target) {
        request(context, model, options).into(target);
    }

    /** Frees the picture of a recycled row's image view. */
    public static void clear(RecyclerView.ViewHolder holder, ImageView imageView) {
        // Clearing through Glide first cancels any pending load for this view, so a late result
        // cannot land in the reused row. Then the drawable is dropped.
        Glide.with(holder.itemView.getContext()).clear(imageView);
        imageView.setImageDrawable(null);
    }

    private static RequestBuilder<Drawable> request(Context context, Object model, RequestOptions options) {
        RequestBuilder<Drawable> builder = Glide.with(context).load(model);
        // Null options leave Glide's defaults in place.
        return options != null ? builder.apply(options) : builder;
    }
}
