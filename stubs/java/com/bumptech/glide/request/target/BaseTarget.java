// Stand-in for Glide's com.bumptech.glide.request.target.BaseTarget: a Target whose start, failure
// and clearing do nothing unless overridden.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public abstract class BaseTarget<Z> implements Target<Z> {
    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
