/*
 * Shows each user who praised a post with their nickname, their avatar and one badge.
 */
package org.lornelia.MIAN.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.helper.AvatarLoader;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.PraiseBean;

public class PraiseAdapter2 extends BaseQuickAdapter<PraiseBean, BaseViewHolder> {

    public PraiseAdapter2() {
        super(R.layout.item_praiselist);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PraiseBean item) {
        holder.setText(R.id.tv_nick_name, item.getNickname());
        AvatarLoader.getInstance().displayAvatar(mContext, String.valueOf(item.getUserId()),
                holder.getView(R.id.iv_avatar), false, true);
        // Exactly one badge is chosen. A vip value of 1 wins, then an isGoddess value of 1, and
        // every other user gets the face certification badge.
        if (item.getVip() == 1) {
            holder.setImageResource(R.id.item_lab_park, R.drawable.my_set_yuer);
        } else {
            if (item.getIsGoddess() == 1) {
                holder.setImageResource(R.id.item_lab_park, R.drawable.ic_goddess_certification_badge);
            } else {
                holder.setImageResource(R.id.item_lab_park, R.drawable.ic_face_certification_badge);
            }
        }
    }
}
