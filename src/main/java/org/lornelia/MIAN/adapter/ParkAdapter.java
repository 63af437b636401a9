/*
 * Renders user cards in a list (TYPE_PARK) or grid (TYPE_GRID) layout, picked per item from the
 * User's own item type, which both setters rewrite across the loaded data. convert fills the
 * avatar, text chips, distance, last-login text, badges and the album-permission label, and empty
 * strings hide their chips through setTextOrHide. onCreateViewHolder fetches the LocationManager
 * that convert reads.
 */
package org.lornelia.MIAN.adapter;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.AvatarCache;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.util.UserDisplayUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.lornelia.MIAN.R;

public class ParkAdapter extends BaseMultiItemQuickAdapter<User, BaseViewHolder> {
    // 列表模式
    public static final int TYPE_PARK = 1;
    // 网格模式
    public static final int TYPE_GRID = 2;
    /**
     * Assigned in onCreateViewHolder and read in convert to decide whether a distance can be
     * shown.
     */
    private LocationManager locationManager;

    public ParkAdapter(List<User> users) {
        super(users);
        addItemType(TYPE_PARK, R.layout.item_park);
        addItemType(TYPE_GRID, R.layout.item_grid_park);
    }

    /**
     * Rewrites every item's type and redraws the whole list, so switching from list to grid
     * rebinds each visible card with the other layout.
     */
    public void setItemTypeAndNotify(int itemType) {
        for (User integer : mData) {
            integer.setItemType(itemType);
        }
        notifyDataSetChanged();
    }

    /**
     * Same rewrite without notifying, so the caller must refresh the list itself.
     */
    public void setItemType(int itemType) {
        for (User integer : mData) {
            integer.setItemType(itemType);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        ImageView view = (ImageView) helper.getView(R.id.item_head_park);
        String remoteUrl = AvatarLoader.getAvatarUrl(item.getUserId(), true);
        String cacheUrl = AvatarLoader.getAvatarUrl(item.getUserId(), false);
        // The stored modify time, or "0" when none is stored, becomes the Glide signature, so a
        // changed time forces a fresh avatar load instead of reusing the cached one.
        AvatarCache.getInstance().queryModifyTime(item.getUserId(), s -> {

            ObjectKey key = null;
            if (TextUtils.equals(s, "0")) {
                // 没有记录的更新时间，保存用户的修改时间
                AvatarCache.getInstance().saveModifyTime(item.getUserId(), item.getModifyTime());
                key = new ObjectKey(item.getModifyTime());
            } else {
                key = new ObjectKey(s);
            }
            ObjectKey finalKey = key;
            // The load is queued on the view and skipped if the adapter has lost its context by
            // then.
            view.post(() -> {
                if (mContext == null) return;
                // 先只从缓存加载，失败时再加载另一个地址
                Glide.with(mContext)
                        .load(cacheUrl)
                        .onlyRetrieveFromCache(true)
                        .signature(finalKey)
                        .error(Glide.with(mContext)
                                .load(remoteUrl)
                                .placeholder(R.drawable.nim_avatar_default)
                                .error(R.drawable.nim_avatar_default))
                        .into(view);
            });
        });
        helper.setText(R.id.item_name_park, item.getNickName());
        helper.setText(R.id.item_pic_count_park, String.valueOf(item.getPhotoCnt()));
        setTextOrHide((TextView) helper.getView(R.id.item_lab1_park), item.getCityName());
        setTextOrHide((TextView) helper.getView(R.id.item_lab2_park), UserDisplayUtils.getBirthdayAgeText(mContext, item));
        setTextOrHide((TextView) helper.getView(R.id.item_lab3_park), item.getOccupation());
        // With GPS off, the distance slot stays visible but reads "unknown". setGone with true
        // shows a view, and false hides it as GONE.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            helper.setGone(R.id.item_lab_bottom_1_park, true);
            helper.setText(R.id.item_lab_bottom_1_park, mContext.getString(R.string.unknown));
        } else
            setTextOrHide((TextView) helper.getView(R.id.item_lab_bottom_1_park), UserDisplayUtils.getDistanceText(item));

        // 最后登录时间
        setTextOrHide((TextView) helper.getView(R.id.item_lab_bottom_2_park), UserDisplayUtils.getLastLoginText(mContext, item));
        // Selected only when settings exist, showLastLoginTime is 1 and onlinestate is 1.
        helper.getView(R.id.item_lab_bottom_2_park).setSelected(item.getSettings() != null
                && item.getSettings().getShowLastLoginTime() == 1
                && item.getOnlinestate() == 1);
        helper.addOnClickListener(R.id.item_favorite_park);

        // isPeople 1 shows the authenticity badge, and the goddess badge only if isGoddess is also
        // 1. Any other value hides both.
        if (item.getIsPeople() == 1) {
            helper.setGone(R.id.item_lab_authenticity_park, true);
            helper.setGone(R.id.item_lab_park, item.getIsGoddess() == 1);
        } else {
            helper.setGone(R.id.item_lab_park, false);
            helper.setGone(R.id.item_lab_authenticity_park, false);
        }
        // The VIP badge needs sex 1 and a nonzero vip value.
        helper.setGone(R.id.item_lab_vip_park, item.getSex() == 1 && item.getVip() != 0);
        helper.setGone(R.id.item_lab_richer, item.getRicher() == 1);
        // star 1 picks one of two drawables by sex, and star 2 a single drawable. Other values
        // make the badge INVISIBLE, keeping its space, unlike the GONE used elsewhere.
        if (item.getStar() == 1) {
            helper.setGone(R.id.item_lab_start, true);
            if (item.getSex() == 1)
                helper.setImageResource(R.id.item_lab_start, R.drawable.shenshi);
            else
                helper.setImageResource(R.id.item_lab_start, R.drawable.shunv);
        } else if (item.getStar() == 2) {
            helper.setGone(R.id.item_lab_start, true);
            helper.setImageResource(R.id.item_lab_start, R.drawable.mingyuan);
        } else
            helper.setVisible(R.id.item_lab_start, false);

        // The divider is handled only for list-mode holders.
        if (helper.getItemViewType() == TYPE_PARK) {
            helper.setGone(R.id.view_divider, item.getDataPermission() > 0);
        }
        // dataPermission 0 hides the label row. Values 2 and 4 mark the row, icon and text
        // selected and share one text. Values 1 and 3 get their own texts, and other positive
        // values keep the text the view already had.
        helper.setGone(R.id.ll_label_3, item.getDataPermission() > 0);
        helper.getView(R.id.ll_label_3).setSelected(item.getDataPermission() == 2 ||
                item.getDataPermission() == 4);
        helper.getView(R.id.iv_label_3).setSelected(item.getDataPermission() == 2 ||
                item.getDataPermission() == 4);
        helper.getView(R.id.tv_label_3).setSelected(item.getDataPermission() == 2 ||
                item.getDataPermission() == 4);

        if (item.getDataPermission() == 1) {
            helper.setText(R.id.tv_label_3, mContext.getString(R.string.apply_browse));
        } else if (item.getDataPermission() == 2 ||
                item.getDataPermission() == 4) {
            helper.setText(R.id.tv_label_3, mContext.getString(R.string.pay_photo_album));

        } else if (item.getDataPermission() == 3) {
            helper.setText(R.id.tv_label_3, mContext.getString(R.string.have_passed));
        }
    }

    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder helper = super.onCreateViewHolder(parent, viewType);
        // Fetched after super has inflated the view, so any bound holder finds a non-null manager.
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return helper;
    }

    /**
     * 如果{@param text}为空，{@param textView}设置为GONE
     * 否则显示并设置文字
     */
    private void setTextOrHide(TextView textView, String text) {
        // Null and "" both count as empty, so a missing city or occupation removes the chip
        // instead of leaving a blank one.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
