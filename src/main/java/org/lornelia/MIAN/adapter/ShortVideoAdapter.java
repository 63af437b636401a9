/*
 * Shows short-video thumbnails with an optional title. Each row loads the first original image
 * through ImageLoader2, using the download-fail icon both while loading and on error, and hides
 * the title view when the message body has no text.
 */
package org.lornelia.MIAN.adapter;

import android.text.TextUtils;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.bean.circle.PublicMessage;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;

public class ShortVideoAdapter extends BaseQuickAdapter<PublicMessage, BaseViewHolder> {

    public ShortVideoAdapter() {
        super(R.layout.item_short_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, PublicMessage item) {
        // Built anew on every bind; memory caching stays on, and dontAnimate stops fade-ins when
        // recycled rows reload.
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(false)
                .placeholder(R.drawable.image_download_fail_icon)
                .error(R.drawable.image_download_fail_icon)
                .dontAnimate();

        ImageLoader2.load(mContext, item.getFirstImageOriginal(), requestOptions, helper.getView(R.id.iv_thumb));
        // setGone(id, false) hides the view completely, so rows without text take no title space;
        // getBody() must be non-null here.
        if (TextUtils.isEmpty(item.getBody().getText())) {
            helper.setGone(R.id.tv_video_title, false);
        } else {
            helper.setGone(R.id.tv_video_title, true);
            helper.setText(R.id.tv_video_title, item.getBody().getText());
        }
    }
}
