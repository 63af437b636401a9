/*
 * Binds MyPhoto items into full-size pages, loading each image into a PhotoView at the view's size
 * with Glide's memory cache skipped. A tap on the image finishes the host activity through
 * PhotoCloseListener. The burn checkbox, play button and video container report taps through the
 * base adapter's child-click mechanism, and video items show the video container and disable the
 * PhotoView.
 */
package org.lornelia.MIAN.adapter;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.chrisbanes.photoview.PhotoView;
import com.sk.weichat.bean.MyPhoto;

import com.sk.weichat.AppConfig;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;

public class BigPhotoAdapter extends BaseQuickAdapter<MyPhoto, BaseViewHolder> {

    public BigPhotoAdapter() {
        super(R.layout.item_my_big_photo);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyPhoto item) {
        PhotoView photoView = helper.getView(R.id.iv_album);
        photoView.getAttacher().setOnClickListener(new PhotoCloseListener(this));
        // 按图片控件的宽高加载图片
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .override(photoView.getWidth(), photoView.getHeight());
        ImageLoader2.load(mContext, item.getOriginalUrl(), options, photoView);
        // cb_fire starts checked only for type 3 photos, and its row ll_read_burning is shown only
        // while the burn-after-reading flag is on.
        helper.setChecked(R.id.cb_fire, item.getType() == 3);
        helper.addOnClickListener(R.id.cb_fire);
        helper.setGone(R.id.ll_read_burning, AppConfig.BURN_AFTER_READING_ENABLED);// 阅读燃烧功能
        helper.setGone(R.id.fl_video_container, item.getVideo() == 1);
        photoView.setEnabled(item.getVideo() == 0);
        helper.addOnClickListener(R.id.iv_play);
        helper.addOnClickListener(R.id.fl_video_container);
    }
}
