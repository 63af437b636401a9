/*
 * Binds PublicMessage search results into video cards: avatar, nickname, friendly time, an
 * optional text body and a cover taken from the first original image.
 */
package org.lornelia.MIAN.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.util.TimeUtils;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;

public class SearchVideoAdapter extends BaseQuickAdapter<PublicMessage, com.chad.library.adapter.base.BaseViewHolder> {

    public SearchVideoAdapter() {
        super(R.layout.item_search_video);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, PublicMessage item) {
        // Avatar, nickname and video area each report through the adapter's item-child click
        // listener, so the host tells the three taps apart by view id.
        helper.addOnClickListener(new int[]{R.id.iv_avatar});
        helper.addOnClickListener(new int[]{R.id.tv_nick_name});
        helper.addOnClickListener(new int[]{R.id.fl_video_container});
        AvatarLoader.getInstance().displayAvatar(mContext,item.getUserId(),(ImageView) helper.getView(R.id.iv_avatar),false,true);
        helper.setText(R.id.tv_nick_name, item.getNickName());
        helper.setText(R.id.tv_time, TimeUtils.getFriendlyTime(mContext, item.getTime()));
        // A null body hides tv_content entirely; a present body shows its text even if that text
        // is empty.
        if (item.getBody() != null){
            helper.setGone(R.id.tv_content, true);
            helper.setText(R.id.tv_content, item.getBody().getText());
        }else {
            helper.setGone(R.id.tv_content, false);
        }
        // The failure icon serves as both placeholder and error image, and dontAnimate turns off
        // Glide's transition for the cover.
        RequestOptions mOptions = new RequestOptions()
                .skipMemoryCache(false)
                .placeholder(R.drawable.image_download_fail_icon)
                .error(R.drawable.image_download_fail_icon)
                .dontAnimate();
        ImageLoader2.load(mContext ,item.getFirstImageOriginal(),mOptions, (ImageView) helper.getView(R.id.iv_video_cover));
    }
}
