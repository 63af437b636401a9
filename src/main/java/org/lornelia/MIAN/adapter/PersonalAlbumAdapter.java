/*
 * Pages through an album, binding each MyPhoto into a PhotoView according to its item type. Locked
 * and burn types load a blurred, whitened copy and disable the view. Normal items load the sharp
 * image and enable the view only for photos. Tapping the photo or its container finishes the
 * hosting screen, so mContext must be an Activity. The red-packet button and the play icon are
 * registered as child clicks for the screen to handle, and recycled holders have their image load
 * cleared.
 */
package org.lornelia.MIAN.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.chrisbanes.photoview.PhotoView;
import com.sk.weichat.bean.MyPhoto;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import com.sk.weichat.AppConfig;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;

/**
 * Album pager: type 0 is a normal photo, 1 is locked behind a red packet, 2 is burn-after-reading,
 * and 3 is already burned. When BURN_AFTER_READING_ENABLED is off, types 2 and 3 fall back to the
 * normal photo layout.
 */
public class PersonalAlbumAdapter extends BaseMultiItemQuickAdapter<MyPhoto, BaseViewHolder> {

    /**
     * Red-packet amount shown on locked items with ".00" appended, so "20" becomes "20.00".
     */
    private final String price;

    public PersonalAlbumAdapter(List<MyPhoto> data, String price) {
        super(data);
        this.price = price;
        addItemType(0, R.layout.item_normal_photo);
        addItemType(1, R.layout.item_red_packet);
        if (AppConfig.BURN_AFTER_READING_ENABLED) {
            addItemType(2, R.layout.item_burn_after_read);
            addItemType(3, R.layout.item_burned);
        } else {
            addItemType(2, R.layout.item_normal_photo);
            addItemType(3, R.layout.item_normal_photo);
        }
    }

    /**
     * Clears the image load when a page is recycled, so the memory held by the previous photo can
     * be released.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        final ImageView imageView = holder.getView(R.id.iv_album);
        if (imageView != null) {
            Log.e("PersonalAlbumAdapter", "回收图片内存");
            ImageLoader2.clear(holder, imageView);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyPhoto item) {
        // Binding stops without a context, since every branch needs it for strings and image
        // loading.
        if (mContext == null)
            return;
        PhotoView iv_album = helper.getView(R.id.iv_album);
        // The tap is set on the PhotoView's attacher, which handles the image's touches, and also
        // on the container, so tapping either closes the screen.
        iv_album.getAttacher().setOnClickListener(v -> {
            ((Activity) mContext).finish();
        });
        helper.getView(R.id.rl_photo_container).setOnClickListener(v -> {
            ((Activity) mContext).finish();
        });

        switch (helper.getItemViewType()) {
            case 1:
                // The label text depends on whether the item is a video (1) or a photo.
                helper.setText(R.id.tv_label, item.getVideo() == 1 ? mContext.getString(R.string.send_red_envelope_watch_video) : mContext.getString(R.string.send_red_envelope_watch_photo));
                helper.setText(R.id.tv_price, price + ".00");
                helper.addOnClickListener(R.id.tv_send_red_packet);

                iv_album.setEnabled(false);
                // Blur radius 50 with sampling 3, then a half-transparent white filter, hides the
                // content behind a pale blur. override sizes the request to the view's current
                // width and height.
                RequestOptions options = new RequestOptions().skipMemoryCache(false)
                        .override(iv_album.getWidth(), iv_album.getHeight())
                        .transform(new BlurTransformation(50, 3), new ColorFilterTransformation(0x80FFFFFF));
                ImageLoader2.load(mContext, item.getOriginalUrl(), options, iv_album);
                break;
            case 2:
                if (AppConfig.BURN_AFTER_READING_ENABLED) {
                    iv_album.setEnabled(false);
                    RequestOptions options1 = new RequestOptions().skipMemoryCache(false)
                            .override(iv_album.getWidth(), iv_album.getHeight())
                            .transform(new BlurTransformation(50, 3), new ColorFilterTransformation(0x80FFFFFF));
                    // This target keeps the item's loaded flag in step with the display: false
                    // when a load starts or fails, and true once the blurred drawable is set.
                    ImageLoader2.load(mContext, item.getOriginalUrl(), options1, new DrawableImageViewTarget(iv_album) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            item.setLoaded(true);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            item.setLoaded(false);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            item.setLoaded(false);
                        }
                    });
                    helper.setText(R.id.tv_photo_type, item.getVideo() == 1 ? mContext.getString(R.string.burn_video_after_reading) : mContext.getString(R.string.burn_photo_after_reading));
                    helper.setText(R.id.tv_tip, item.getVideo() == 1 ? mContext.getString(R.string.click_play_button_to_view) : mContext.getString(R.string.press_and_hold_screen_to_view));
                } else {
                    // When BURN_AFTER_READING_ENABLED is off, a photo enables the view here, as in
                    // the other fallback cases.
                    iv_album.setEnabled(item.getVideo() == 0);
                    RequestOptions options1 = new RequestOptions().skipMemoryCache(false)
                            .override(iv_album.getWidth(), iv_album.getHeight());
                    ImageLoader2.load(mContext, item.getOriginalUrl(), options1, iv_album);
                }
                Log.e("isVideo", item.getVideo() + "");
                // Both branches of case 2 show the play icon only for videos and register its
                // child click.
                helper.setGone(R.id.iv_video_play, item.getVideo() == 1);
                helper.addOnClickListener(R.id.iv_video_play);
                break;
            case 3:
                // Burned items stay blurred and show only the burned tip. With the feature off,
                // they are bound like case 0.
                if (AppConfig.BURN_AFTER_READING_ENABLED) {
                    iv_album.setEnabled(false);
                    RequestOptions options1 = new RequestOptions().skipMemoryCache(false)
                            .override(iv_album.getWidth(), iv_album.getHeight())
                            .transform(new BlurTransformation(50, 3), new ColorFilterTransformation(0x80FFFFFF));
                    ImageLoader2.load(mContext, item.getOriginalUrl(), options1, iv_album);
                    helper.setText(R.id.tv_tip, item.getVideo() == 1 ? mContext.getString(R.string.video_burned) : mContext.getString(R.string.photo_burned));
                } else {
                    iv_album.setEnabled(item.getVideo() == 0);
                    RequestOptions options1 = new RequestOptions().skipMemoryCache(false)
                            .override(iv_album.getWidth(), iv_album.getHeight());
                    ImageLoader2.load(mContext, item.getOriginalUrl(), options1, iv_album);
                    helper.setGone(R.id.iv_video_play, item.getVideo() == 1);
                    helper.addOnClickListener(R.id.iv_video_play);
                }
                break;
            case 0:
                // The view is enabled only for photos. Videos show the play icon and use its click
                // instead.
                iv_album.setEnabled(item.getVideo() == 0);
                RequestOptions options1 = new RequestOptions().skipMemoryCache(false)
                        .override(iv_album.getWidth(), iv_album.getHeight());
                ImageLoader2.load(mContext, item.getOriginalUrl(), options1, iv_album);
                helper.setGone(R.id.iv_video_play, item.getVideo() == 1);
                helper.addOnClickListener(R.id.iv_video_play);
                break;
        }
    }
}
