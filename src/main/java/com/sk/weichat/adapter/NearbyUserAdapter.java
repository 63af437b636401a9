/*
 * Shows each user of a list as a row with avatar, nickname and a distance line. The distance
 * compares the user's last login coordinates with the device location from the application's
 * location helper; when any of the four coordinates is zero, a not-sharing message replaces it.
 * The list is kept by reference, so changes to it need notifyDataSetChanged before the view
 * reflects them.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.util.ViewHolderUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.lornelia.MIAN.R;

public class NearbyUserAdapter extends BaseAdapter {
    private Context context;
    private List<User> users;

    public NearbyUserAdapter(List<User> users2, Context context2) {
        this.users = users2;
        this.context = context2;
    }

    @Override
    public int getCount() {
        return this.users.size();
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when no recycled view is offered; otherwise the recycled row is
        // rebound to this position's user.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.row_user, parent, false);
        }
        ImageView iv_avatar = (ImageView) ViewHolderUtil.findViewCached(view, R.id.avatar_img);
        TextView tv_nickname = (TextView) ViewHolderUtil.findViewCached(view, R.id.nick_name_tv);
        TextView tv_instance = (TextView) ViewHolderUtil.findViewCached(view, R.id.des_tv);
        User user = this.users.get(position);
        AvatarLoader.getInstance().displayAvatar(this.context, user.getUserId(), iv_avatar, true, true);
        // Zero stands for an unknown coordinate, and the user's values stay zero when there is no
        // login log.
        double latitude1 = 0.0d;
        double longitude1 = 0.0d;
        if (!(user == null || user.getLoginLog() == null)) {
            latitude1 = user.getLoginLog().getLatitude();
            longitude1 = user.getLoginLog().getLongitude();
        }
        double myLatitude = 0.0d;
        double myLongitude = 0.0d;
        // The device location is taken only when both of its coordinates are non-zero.
        if (!(MyApplication.getInstance().getLocationHelper().getLatitude() == 0.0d || MyApplication.getInstance().getLocationHelper().getLongitude() == 0.0d)) {
            myLatitude = MyApplication.getInstance().getLocationHelper().getLatitude();
            myLongitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        }
        // A coordinate of exactly zero in any of the four values selects the not-open-position
        // text instead of a distance.
        if (!(latitude1 == 0.0d || longitude1 == 0.0d || myLatitude == 0.0d || myLongitude == 0.0d)) {
            LatLng latlng1 = new LatLng(latitude1, longitude1);
            LatLng latlng2 = new LatLng(myLatitude, myLongitude);
            double intance = DistanceUtil.getDistance(latlng1, latlng2);
            // The pattern keeps at most two fraction digits and requires no integer digit, so
            // 1234.567 prints as "1234.57" and values below one lose their leading zero.
            DecimalFormat decimalFormat = new DecimalFormat(".##");
            String intanceString = decimalFormat.format(intance);
            // Only an exact ".0" result has its dot removed, leaving "0"; the dot is escaped
            // because replaceAll treats its first argument as a regular expression.
            if (intanceString.equals(".0")) {
                intanceString = intanceString.replaceAll("\\.", "");
            }
            tv_instance.setText(this.context.getString(R.string.instance_person) + " " + intanceString + " " + this.context.getString(R.string.instance_));
        } else {
            tv_instance.setText(R.string.this_friend_not_open_position);
        }
        tv_nickname.setText(user.getNickName());
        return view;
    }
}
