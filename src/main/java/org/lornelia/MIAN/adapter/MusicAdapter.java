/*
 * Binds MusicInfo rows of item_trill_music: name, nickname, a cover loaded with placeholder and
 * error images, and a drawable for iv_play_state plus a flag for ll_next, both chosen from the
 * item's public state field.
 */
package org.lornelia.MIAN.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sk.weichat.bean.MusicInfo;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;

public class MusicAdapter extends BaseQuickAdapter<MusicInfo, com.chad.library.adapter.base.BaseViewHolder> {


    public MusicAdapter() {
        super(R.layout.item_trill_music);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, MusicInfo item) {
        helper.a(new int[]{R.id.ll_next});

        helper.a(R.id.tv_name, item.getName());
        helper.a(R.id.tv_nike_name, item.getNikeName());


        // The options give defaultpic while loading and image_download_fail_icon if the cover
        // fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.defaultpic)
                .error(R.drawable.image_download_fail_icon);


        // States 0 and 3 map the same way (false, ic_music_state0); 1 is the only state that
        // passes true, with ic_music_state2; 2 uses ic_music_state1. Any other value makes neither
        // call, leaving both views as last bound.
        switch (item.state) {
            case 0:
                helper.c(R.id.ll_next, false);
                helper.c(R.id.iv_play_state, R.drawable.ic_music_state0);
                break;
            case 1:
                helper.c(R.id.ll_next, true);
                helper.c(R.id.iv_play_state, R.drawable.ic_music_state2);
                break;
            case 2:
                helper.c(R.id.ll_next, false);
                helper.c(R.id.iv_play_state, R.drawable.ic_music_state1);
                break;
            case 3:
                helper.c(R.id.ll_next, false);
                helper.c(R.id.iv_play_state, R.drawable.ic_music_state0);
                break;
        }

        ImageLoader2.load(mContext, item.getCover(), options,(ImageView) helper.a(R.id.iv_cover));
    }
}
