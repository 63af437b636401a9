// Stand-in for Glide's com.bumptech.glide.request.BaseRequestOptions: the options of a load
// (placeholder, error, size, caching, signature, transformations); apply() copies the ones set.
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Has no lock or clone, so these options stay changeable after use; Glide's options can be locked,
 * after which a change throws.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {
    private static final int PLACEHOLDER = 1, ERROR = 1 << 1, OVERRIDE = 1 << 2, SKIP_MEMORY = 1 << 3,
            TRANSFORM = 1 << 4, DONT_ANIMATE = 1 << 5, ONLY_CACHE = 1 << 6, SIGNATURE = 1 << 7;

    private int fields;
    private int placeholderId;
    private Drawable placeholderDrawable;
    private int errorId;
    private Drawable errorPlaceholder;
    private int overrideWidth = -1;
    private int overrideHeight = -1;
    private boolean skipMemoryCache;
    private List<Transformation<Bitmap>> transformations = Collections.emptyList();
    private boolean dontAnimate;
    private boolean onlyRetrieveFromCache;
    private Key signature;

    public T placeholder(int resourceId) {
        placeholderId = resourceId;
        placeholderDrawable = null;
        return set(PLACEHOLDER);
    }

    public T placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        placeholderId = 0;
        return set(PLACEHOLDER);
    }

    public T error(int resourceId) {
        errorId = resourceId;
        errorPlaceholder = null;
        return set(ERROR);
    }

    public T error(Drawable drawable) {
        errorPlaceholder = drawable;
        errorId = 0;
        return set(ERROR);
    }

    public T override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return set(OVERRIDE);
    }

    public T override(int size) {
        return override(size, size);
    }

    public T skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return set(SKIP_MEMORY);
    }

    public T onlyRetrieveFromCache(boolean flag) {
        onlyRetrieveFromCache = flag;
        return set(ONLY_CACHE);
    }

    public T signature(Key signature) {
        if (signature == null) throw new NullPointerException("Argument must not be null");
        this.signature = signature;
        return set(SIGNATURE);
    }

    public T dontAnimate() {
        dontAnimate = true;
        return set(DONT_ANIMATE);
    }

    /**
     * Only adds CenterCrop; Glide's centerCrop also sets the CENTER_OUTSIDE downsample strategy.
     */
    public T centerCrop() {
        return transform(new CenterCrop());
    }

    /** Replaces the transformations; they run in the order given. */
    @SafeVarargs
    public final T transform(Transformation<Bitmap>... transformations) {
        // An empty call clears the list here, while Glide then leaves the options as they are;
        // Glide also wraps several transformations in one MultiTransformation.
        this.transformations = new ArrayList<>(Arrays.asList(transformations));
        return set(TRANSFORM);
    }

    /** Copies every option that {@code o} has set onto these options. */
    public T apply(BaseRequestOptions<?> o) {
        if ((o.fields & PLACEHOLDER) != 0) {
            placeholderId = o.placeholderId;
            placeholderDrawable = o.placeholderDrawable;
        }
        if ((o.fields & ERROR) != 0) {
            errorId = o.errorId;
            errorPlaceholder = o.errorPlaceholder;
        }
        if ((o.fields & OVERRIDE) != 0) {
            overrideWidth = o.overrideWidth;
            overrideHeight = o.overrideHeight;
        }
        if ((o.fields & SKIP_MEMORY) != 0) skipMemoryCache = o.skipMemoryCache;
        // Replaces the whole list, while Glide merges transformations keyed by resource class.
        if ((o.fields & TRANSFORM) != 0) transformations = new ArrayList<>(o.transformations);
        if ((o.fields & DONT_ANIMATE) != 0) dontAnimate = o.dontAnimate;
        if ((o.fields & ONLY_CACHE) != 0) onlyRetrieveFromCache = o.onlyRetrieveFromCache;
        if ((o.fields & SIGNATURE) != 0) signature = o.signature;
        fields |= o.fields;
        return (T) this;
    }

    private T set(int field) {
        fields |= field;
        return (T) this;
    }

    public final int getPlaceholderId() {
        return placeholderId;
    }

    public final Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public final int getErrorId() {
        return errorId;
    }

    public final Drawable getErrorPlaceholder() {
        return errorPlaceholder;
    }

    public final int getOverrideWidth() {
        return overrideWidth;
    }

    public final int getOverrideHeight() {
        return overrideHeight;
    }

    public final boolean isMemoryCacheable() {
        return !skipMemoryCache;
    }

    public final boolean getOnlyRetrieveFromCache() {
        return onlyRetrieveFromCache;
    }

    public final Key getSignature() {
        return signature;
    }

    public final List<Transformation<Bitmap>> getTransformations() {
        return transformations;
    }

    public final boolean isAnimationDisabled() {
        return dontAnimate;
    }
}
