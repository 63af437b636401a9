/*
 * Binds MyPhoto items into selectable photo tiles, loading the original URL and toggling badges
 * from the photo's integer flags.
 */
package org.lornelia.MIAN.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.bean.MyPhoto;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;

public class PhotoAdapter extends BaseQuickAdapter<MyPhoto, BaseViewHolder> {

    public PhotoAdapter() {
        super(R.layout.item_red_envelope_photo);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyPhoto photo) {

        ImageView imageView = (ImageView) helper.getView(R.id.iv_album);
        ImageLoader2.load(mContext, photo.getOriginalUrl(), null, imageView);
        // Each flag is compared with 1, so any other value hides its view: isMe drives tv_is_me
        // and video drives the play icon.
        helper.setGone(R.id.tv_is_me, photo.getIsMe() == 1);
        helper.setChecked(R.id.iv_selected, photo.isSelected());
        helper.setGone(R.id.iv_video_play, photo.getVideo() == 1);
        // The selector is visible only when state is 0, though the checked value above is applied
        // either way.
        helper.setGone(R.id.iv_selected, photo.getState() == 0);
        helper.addOnClickListener(new int[]{R.id.iv_selected});
    }
}
