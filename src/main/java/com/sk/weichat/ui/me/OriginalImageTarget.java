/*
 * Glide target for a drawable load started from BasicInfoEditActivity: on success or failure it
 * first dismisses the shared loading dialog, then either shows the drawable in the activity's
 * imageView or logs an error naming the source URL.
 */
package com.sk.weichat.ui.me;

import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sk.weichat.helper.LoadingDialog;

class OriginalImageTarget extends SimpleTarget<Drawable> {
    final BasicInfoEditActivity activity;
    /**
     * Kept only so a failed load can be logged together with the URL it was requested from.
     */
    final String sourceUrl;

    OriginalImageTarget(BasicInfoEditActivity activity, String url) {
        this.activity = activity;
        this.sourceUrl = url;
    }

    @Override // com.bumptech.glide.request.target.Target
    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
        LoadingDialog.dismissLoading();
        this.activity.imageView.setImageDrawable(drawable);
    }

    @Override // com.bumptech.glide.request.target.Target
    public void onLoadFailed(Drawable drawable) {
        LoadingDialog.dismissLoading();
        Log.e("dev", "加载原图失败：" + this.sourceUrl);
    }
}
