/*
 * Binds each User into a block-list row with avatar, nickname, a toggle button and a badge. Taps
 * on the button go out through the base adapter's child-click listener.
 */
package org.lornelia.MIAN.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.AvatarLoader;

import org.lornelia.MIAN.R;

/**
 * @Description 黑名单
 */
public class BlackListAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
    public BlackListAdapter() {
        super(R.layout.item_black_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, User item) {
        AvatarLoader.getInstance().displayAvatar(mContext, item.getUserId(), (ImageView) helper.getView(R.id.iv_head),false,true);
        helper.setText(R.id.tv_nike_name, item.getNickName());
        // The button reads 'unshield' when isAddBlacklist is 1 and 'shield' for any other value,
        // including 0. The badge shows only when isGoddess is 1.
        helper.setText(R.id.tv_unshield, item.getIsAddBlacklist() == 1 ? mContext.getString(R.string.unshield) : mContext.getString(R.string.shield));
        helper.setGone(R.id.item_lab_park, item.getIsGoddess() == 1);// 是否显示女神Lab

        helper.addOnClickListener(R.id.tv_unshield);
    }
}
