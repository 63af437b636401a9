/*
 * Binds a list of User records to swipeable rows built from item_park, showing avatar, name, photo
 * count, tags, badges and a data-permission label. getView keeps a ViewHolder in each row's tag
 * and refills every field on every call, because recycled rows still carry the previous user's
 * state. The users list is shared by reference: setUsers swaps it in and refreshes, and getUsers
 * returns that same list. Taps on the favorite icon go through FavoriteClickListener, which
 * reports the row position to the listener given to setListener.
 */
package com.sk.weichat.ui.park;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.roamer.slidelistview.SlideBaseAdapter;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.AvatarCache;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.util.UserDisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;

public class SlideParkListAdapter extends SlideBaseAdapter {
    /**
     * The empty default means an adapter built with the context-only constructor shows zero rows
     * until setUsers is called.
     */
    private List<User> users = new ArrayList<>();
    /**
     * Package-visible so FavoriteClickListener can read it; it may stay null, and then favorite
     * taps do nothing.
     */
    OnItemChildClickListener listener;
    /**
     * Queried on every getView call to decide whether the distance tag can show a real distance.
     */
    private LocationManager locationManager;

    public SlideParkListAdapter(Context context, List<User> users) {
        super(context);
        this.users = users;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public SlideParkListAdapter(Context context) {
        super(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e("SlideParkListAdapter", "SlideParkListAdapter 刷新");
        ViewHolder viewHolder;
        View view;
        // Only a freshly created row pays for the findViewById lookups; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = createConvertView(position);
            viewHolder.avatarIv = (ImageView) view.findViewById(R.id.item_head_park);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.item_name_park);
            viewHolder.picCountTv = (TextView) view.findViewById(R.id.item_pic_count_park);
            viewHolder.goddessIv = (ImageView) view.findViewById(R.id.item_lab_park);
            viewHolder.vipIv = (ImageView) view.findViewById(R.id.item_lab_vip_park);
            viewHolder.verifiedIv = (ImageView) view.findViewById(R.id.item_lab_authenticity_park);
            viewHolder.firstTagTv = (TextView) view.findViewById(R.id.item_lab1_park);
            viewHolder.secondTagTv = (TextView) view.findViewById(R.id.item_lab2_park);
            viewHolder.thirdTagTv = (TextView) view.findViewById(R.id.item_lab3_park);
            viewHolder.bottomTag1Tv = (TextView) view.findViewById(R.id.item_lab_bottom_1_park);
            viewHolder.bottomTag2Tv = (TextView) view.findViewById(R.id.item_lab_bottom_2_park);
            viewHolder.favoriteIv = (ImageView) view.findViewById(R.id.item_favorite_park);
            viewHolder.dividerView = view.findViewById(R.id.view_divider);
            viewHolder.label3Layout = (LinearLayout) view.findViewById(R.id.ll_label_3);
            viewHolder.label3Iv = (ImageView) view.findViewById(R.id.iv_label_3);
            viewHolder.label3Tv = (TextView) view.findViewById(R.id.tv_label_3);
            viewHolder.richerIv = (ImageView) view.findViewById(R.id.item_lab_richer);
            viewHolder.starIv = (ImageView) view.findViewById(R.id.item_lab_start);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final User user = users.get(position);

        // 状态为 "0" 时按修改时间更新
        AvatarCache.getInstance().queryModifyTime(user.getUserId(), status -> {
            if (TextUtils.equals(status, "0")) {
                AvatarCache.getInstance().saveModifyTime(user.getUserId(), user.getModifyTime());
            }
        });
        // 显示头像
        AvatarLoader.getInstance().displayAvatar(mContext, String.valueOf(user.getUserId()),
                viewHolder.avatarIv, false, false);
        viewHolder.nameTv.setText(user.getNickName());
        // Appending an empty string turns the numeric photo count into text.
        viewHolder.picCountTv.setText(user.getPhotoCnt() + "");

        // Each tag hides itself when its text is empty, so a user with no city, age text or
        // occupation gets a shorter row.
        bindText(viewHolder.firstTagTv, user.getCityName());
        bindText(viewHolder.secondTagTv, UserDisplayUtils.getBirthdayAgeText(mContext, user));
        bindText(viewHolder.thirdTagTv, user.getOccupation());

        // With the GPS provider disabled the tag always shows the unknown string. It is made
        // visible explicitly because bindText may have hidden it on a recycled row.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            viewHolder.bottomTag1Tv.setVisibility(View.VISIBLE);
            viewHolder.bottomTag1Tv.setText(mContext.getString(R.string.unknown));
        } else {
            bindText(viewHolder.bottomTag1Tv, UserDisplayUtils.getDistanceText(user));
        }

        bindText(viewHolder.bottomTag2Tv, UserDisplayUtils.getLastLoginText(mContext, user));
        // Selected only if settings exist, the show-last-login flag is 1 and the online state is
        // 1. A null settings object short-circuits to false.
        viewHolder.bottomTag2Tv.setSelected(user.getSettings() != null
                && user.getSettings().getShowLastLoginTime() == 1 && user.getOnlinestate() == 1);

        // A new listener on every bind keeps the captured position in step with the row the view
        // now shows.
        viewHolder.favoriteIv.setOnClickListener(new FavoriteClickListener(this, position));

        int isPeople = user.getIsPeople();
        // 已认证
        if (isPeople == 1) {
            viewHolder.verifiedIv.setVisibility(View.VISIBLE);

            if (user.getIsGoddess() == 1) {
                viewHolder.goddessIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.goddessIv.setVisibility(View.GONE);
            }
        } else {
            viewHolder.goddessIv.setVisibility(View.GONE);
            viewHolder.verifiedIv.setVisibility(View.GONE);
        }

        // The VIP badge needs sex 1 and any nonzero vip value: sex 1 with vip 3 shows it, sex 2
        // with vip 3 hides it.
        if (user.getSex() == 1 && user.getVip() != 0) {
            viewHolder.vipIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipIv.setVisibility(View.GONE);
        }

        if (user.getRicher() == 1) {
            viewHolder.richerIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.richerIv.setVisibility(View.GONE);
        }
        // Star 1 picks an icon by sex and star 2 has a single icon. Any other value makes the slot
        // INVISIBLE, so it still takes space, unlike the GONE badges above.
        if (user.getStar() == 1) {
            viewHolder.starIv.setVisibility(View.VISIBLE);
            if (user.getSex() == 1) {
                viewHolder.starIv.setImageResource(R.drawable.shenshi);
            } else {
                viewHolder.starIv.setImageResource(R.drawable.shunv);
            }
        } else if (user.getStar() == 2) {
            viewHolder.starIv.setVisibility(View.VISIBLE);
            viewHolder.starIv.setImageResource(R.drawable.mingyuan);
        } else {
            viewHolder.starIv.setVisibility(View.INVISIBLE);
        }
        // A permission of 0 or below hides both the divider and the label; 2 and 4 mark the
        // label's layout, icon and text as selected together.
        viewHolder.dividerView.setVisibility(user.getDataPermission() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.label3Layout.setVisibility(user.getDataPermission() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.label3Layout.setSelected(user.getDataPermission() == 2 || user.getDataPermission() == 4);
        viewHolder.label3Iv.setSelected(user.getDataPermission() == 2 || user.getDataPermission() == 4);
        viewHolder.label3Tv.setSelected(user.getDataPermission() == 2 || user.getDataPermission() == 4);
        // Only values 1 to 4 set the text here, so any other positive value leaves the label
        // visible with whatever text it already held.
        if (user.getDataPermission() == 1) {    // 申请浏览
            viewHolder.label3Tv.setText(R.string.apply_browse);
        } else if (user.getDataPermission() == 2 || user.getDataPermission() == 4) {    // 付费相册
            viewHolder.label3Tv.setText(R.string.pay_photo_album);
        } else if (user.getDataPermission() == 3) {    // 已通过
            viewHolder.label3Tv.setText(R.string.have_passed);
        }
        return view;
    }

    /**
     * The caller's list is kept by reference, and later changes to it appear only after another
     * notifyDataSetChanged.
     */
    public void setUsers(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public List<User> getUsers() {
        return users;
    }


    /**
     * 文本为空则隐藏，否则显示文本
     */
    private void bindText(TextView textView, String text) {

        // Empty covers both null and zero-length text; for example, a null occupation hides the
        // third tag.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }


    /**
     * Holds the view references found once per row, so rebinding a recycled row needs no further
     * lookups.
     */
    class ViewHolder {
        ImageView avatarIv;
        TextView nameTv;
        TextView picCountTv;
        ImageView goddessIv;
        ImageView verifiedIv;
        ImageView vipIv;
        TextView firstTagTv;
        TextView secondTagTv;
        TextView thirdTagTv;
        TextView bottomTag1Tv;
        TextView bottomTag2Tv;
        ImageView favoriteIv;
        View dividerView;
        LinearLayout label3Layout;
        ImageView label3Iv;
        TextView label3Tv;
        ImageView richerIv;
        ImageView starIv;
    }

    @Override
    public int getFrontViewResourceId(int position) {
        return R.layout.item_park;
    }

    @Override
    public int getLeftBackViewResourceId(int position) {
        // Both back-view methods return 0; this adapter supplies only the front layout.
        return 0;
    }

    @Override
    public int getRightBackViewResourceId(int position) {
        return 0;
    }

    /**
     * Receives the tapped child view and its row position; a favorite tap is the only caller
     * shown.
     */
    public interface OnItemChildClickListener {
        void onChildClick(View v, int position);
    }

}
