/*
 * Binds picked LocalMedia items into item_media tiles: image and video entries load a thumbnail
 * from their path, any other type shows a default background with a duration label, and a null or
 * pathless entry becomes the add button.
 */
package org.lornelia.MIAN.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;

public class LocalMediaAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

    public LocalMediaAdapter() {
        super(R.layout.item_media);
    }

    @SuppressLint("ResourceType")
    @Override
    protected void convert(@NonNull BaseViewHolder helper, LocalMedia item) {
        if (item != null && !TextUtils.isEmpty(item.getPath())) {
            // Each branch sets the play icon and the duration label explicitly, so a reused holder
            // never keeps overlays from a different media type.
            if (PictureMimeType.isHasImage(item.getMimeType())) {
                ImageLoader2.load(mContext, item.getPath(), null, (ImageView) helper.getView(R.id.iv_album));
                helper.setGone(R.id.iv_video_play, false);
                helper.setGone(R.id.tv_audio_length,false);
            } else if (PictureMimeType.isHasVideo(item.getMimeType())) {
                ImageLoader2.load(mContext, item.getPath(), null, (ImageView) helper.getView(R.id.iv_album));
                helper.setGone(R.id.iv_video_play, true);
                helper.setGone(R.id.tv_audio_length,false);
            } else {
                ((ImageView) helper.getView(R.id.iv_album)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_add_item_default_bg));
                helper.setGone(R.id.iv_video_play, true);
                helper.setGone(R.id.tv_audio_length,true);
                // The duration gets an s suffix, e.g. 12 shows "12s"; no unit conversion is done
                // here.
                helper.setText(R.id.tv_audio_length, item.getDuration() + "s");
            }
            // The delete icon is shown only for real media; the add slot hides it.
            helper.setGone(R.id.iv_del_pic, true);

        } else {
            ImageLoader2.load(mContext, R.drawable.btn_addimg, null, (ImageView) helper.getView(R.id.iv_album));
            helper.setGone(R.id.iv_del_pic, false);
            helper.setGone(R.id.iv_video_play, false);
            helper.setGone(R.id.tv_audio_length,false);
        }
        // The listener is registered on every tile, including the add slot where iv_del_pic is
        // hidden.
        helper.addOnClickListener(new int[]{R.id.iv_del_pic});
    }
}
