/*
 * Glide bitmap target that draws a loaded bitmap onto a MessageAvatar and, when a load fails,
 * draws the bundled icon_head image instead of the error drawable.
 */
package com.sk.weichat.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.lornelia.MIAN.R;

class AvatarImageTarget extends SimpleTarget<Bitmap> {
    final MessageAvatar avatar;

    AvatarImageTarget(MessageAvatar avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        this.avatar.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // The error drawable Glide passes in is ignored, and the default head is decoded again on
        // each failure from the avatar view's own Resources.
        Bitmap bitmap = BitmapFactory.decodeResource(this.avatar.getResources(), R.mipmap.icon_head);
        this.avatar.setImageBitmap(bitmap);
    }
}
