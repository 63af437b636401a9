// Stand-in for Glide's com.bumptech.glide.RequestBuilder: one load (its model, its options, the
// load to run instead when it fails) and into(), which starts it into an ImageView or a Target.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

public class RequestBuilder<TranscodeType> extends BaseRequestOptions<RequestBuilder<TranscodeType>> {
    final RequestManager requestManager;
    final Class<TranscodeType> transcodeClass;
    Object model;
    boolean isModelSet;
    RequestBuilder<TranscodeType> errorBuilder;

    RequestBuilder(RequestManager requestManager, Class<TranscodeType> transcodeClass) {
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        this.model = model;
        this.isModelSet = true;
        return this;
    }

    @Override
    public RequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        if (options == null) throw new NullPointerException("Argument must not be null");
        return super.apply(options);
    }

    /** The load that runs into the same target when this one fails. */
    public RequestBuilder<TranscodeType> error(RequestBuilder<TranscodeType> errorBuilder) {
        this.errorBuilder = errorBuilder;
        return this;
    }

    /**
     * No scale-type transformation is added from the ImageView, whereas Glide applies center crop
     * or fit center to match its scaleType.
     */
    @SuppressWarnings("unchecked")
    public ViewTarget<ImageView, TranscodeType> into(ImageView view) {
        ViewTarget<ImageView, ?> target = Bitmap.class.equals(transcodeClass)
                ? new BitmapImageViewTarget(view) : new DrawableImageViewTarget(view);
        into((Target<TranscodeType>) target);
        return (ViewTarget<ImageView, TranscodeType>) target;
    }

    public <Y extends Target<TranscodeType>> Y into(Y target) {
        if (!isModelSet) throw new IllegalArgumentException("You must call #load() before calling #into()");
        Engine.start(this, target);
        return target;
    }
}
