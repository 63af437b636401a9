/*
 * Binds Join entries to item_join rows: the avatar by user id, nickname, image, friendly time and
 * a contact label. The contact label's pronoun depends on the logged-in user's sex, which is read
 * when view holders are created, before any row is bound. Clicks on four child views are routed to
 * the adapter's child-click listener, and a badge is picked per row.
 */
package org.lornelia.MIAN.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.ui.base.BaseLoginActivity;
import com.sk.weichat.util.TimeUtils;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Join;
import org.lornelia.MIAN.util.ImageLoader2;

public class JoinAdapter extends BaseQuickAdapter<Join, BaseViewHolder> {

    public JoinAdapter() {
        super(R.layout.item_join);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Join join) {
        AvatarLoader.getInstance().displayAvatar(mContext, String.valueOf(join.getUserId()), holder.getView(R.id.iv_avatar), false, true);
        holder.setText(R.id.tv_nick_name, join.getNickname());
        ImageLoader2.load(mContext, join.getImage(), null, holder.getView(R.id.iv_image));
        holder.setText(R.id.tv_time, TimeUtils.getFriendlyTime(mContext, join.getTime()));
        // A logged-in sex of 0 gives "联系他"; any other value gives "联系她".
        holder.setText(R.id.tv_contact, String.format("联系%s", userSex == 0 ? "他" : "她"));

        holder.addOnClickListener(new int[]{R.id.iv_avatar});
        holder.addOnClickListener(new int[]{R.id.iv_image});
        holder.addOnClickListener(new int[]{R.id.tv_contact});
        holder.addOnClickListener(new int[]{R.id.tv_report});

        // VIP takes priority over the goddess flag, and a row with neither flag falls back to the
        // face-certification badge.
        if (join.getVip() == 1) {
            holder.setImageResource(R.id.item_lab_park,R.drawable.ic_vipbadge);
        } else if (join.getIsGoddess() == 1) {
            holder.setImageResource(R.id.item_lab_park,R.drawable.ic_goddess_certification_badge);
        } else {
            holder.setImageResource(R.id.item_lab_park,R.drawable.ic_face_certification_badge);
        }
    }

    private int userSex;
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder helper = super.onCreateViewHolder(parent, viewType);
        // Runs each time a holder is created, and mContext must be a BaseLoginActivity or this
        // cast throws ClassCastException.
        userSex = ((BaseLoginActivity) mContext).getLoginUser().getSex();
        return helper;
    }


}
