/*
 * Glide target that, once the drawable has loaded, sets it on the imageView of the
 * DiscoverFragment given at construction, keeping a reference to that fragment for as long as the
 * target lives.
 */
package com.sk.weichat.fragment;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class DiscoverImageTarget extends SimpleTarget<Drawable> {

    final DiscoverFragment fragment;

    DiscoverImageTarget(DiscoverFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        fragment.imageView.setImageDrawable(resource);
    }
}
