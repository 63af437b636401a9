/*
 * Glide target for an avatar request on BasicInfoActivity: either outcome closes the loading
 * dialog, and only success puts the image into the activity's avatar view.
 */
package com.sk.weichat.ui.other;

import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sk.weichat.helper.LoadingDialog;

class AvatarLoadTarget extends SimpleTarget<Drawable> {
    /**
     * The requested avatar URL, kept only so it can be logged when loading fails.
     */
    final String tag;
    final BasicInfoActivity activity;

    AvatarLoadTarget(BasicInfoActivity activity, String avatarUrl) {
        this.tag = avatarUrl;
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        LoadingDialog.dismiss();
        activity.avatarImage.setImageDrawable(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        LoadingDialog.dismiss();
        // Logged with an empty tag; the + "" turns a null URL into the text null.
        Log.e("", tag + "");
    }
}
