/*
 * Shows a row of avatars of users who praised, capped at 16 cells. When more users exist, the last
 * cell overlays a count of those not drawn individually.
 */
package org.lornelia.MIAN.adapter;

import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.helper.AvatarLoader;

import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.PraiseBean;

public class PraiseAdapter extends BaseQuickAdapter<PraiseBean, BaseViewHolder> {

    private final int maxDisplayCount = 16;

    public PraiseAdapter(@Nullable List<PraiseBean> data) {
        super(R.layout.item_praise, data);
    }

    @Override
    public int getItemCount() {
        Log.e("getItemCount", "getItemCount is call");
        // The cap is checked against the data size, so 20 likes yield 16 cells.
        if (getData().size() > maxDisplayCount) return maxDisplayCount;
        return super.getItemCount();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PraiseBean item) {
        AvatarLoader.getInstance().displayAvatar(mContext, String.valueOf(item.getUserId()), (ImageView) helper.getView(R.id.iv_avatar), false, true);
        // Only the 16th cell (position 15) carries the overlay. For example, 20 likes show "+5",
        // counting that cell's own user plus the four never drawn.
        if (getData().size() > maxDisplayCount && helper.getAdapterPosition() == maxDisplayCount - 1) {
            helper.setGone(R.id.iv_bg, true);
            helper.setGone(R.id.tv_num, true);
            helper.setText(R.id.tv_num, "+" + (getData().size() - maxDisplayCount + 1));
        } else {
            helper.setGone(R.id.iv_bg, false);
            helper.setGone(R.id.tv_num, false);
        }
        // Taps on the avatar frame reach the screen as child clicks.
        helper.addOnClickListener(R.id.fl_album);
    }

}
