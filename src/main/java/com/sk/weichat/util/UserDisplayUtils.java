/*
 * Builds the text shown for another user in lists: distance, online state, last login, a
 * real-person label and an age-plus-zodiac line. getDistanceText reads the static coordinates kept
 * on UserListFragment and fills them when they are zero, so it shares that state with the
 * fragment. Offline times are multiplied by 1000 before they are compared with
 * System.currentTimeMillis.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.park.UserListFragment;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ZodiacUtils;

public class UserDisplayUtils {

    private static final int MILLIS_PER_SECOND = 1000;
    private static final int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    private static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    private static final int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    public static boolean isDistanceOver100Km(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        // The bound is strict: a distance of exactly 100,000 metres returns false.
        if (results[0] > 100 * 1000) {
            return true;
        }
        return false;
    }

    public static String getDistanceText(User user) {
        // Distance is hidden only when settings exist and showdistance is not 1; a user with null
        // settings still gets a distance.
        if (user.getSettings() != null && user.getSettings().getShowdistance() != 1) {
            // 不显示距离
            return MyApplication.getContext().getString(R.string.secrecy);
        }
        float[] results = new float[1];

        // A zero coordinate is treated as unset and filled from the location helper; the filled
        // value then stays in the static field for later calls.
        if (UserListFragment.latitude == 0) {
            UserListFragment.latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        }
        if (UserListFragment.longitude == 0) {
            UserListFragment.longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        }
        Location.distanceBetween(UserListFragment.latitude, UserListFragment.longitude, user.getLoc().getLat(),
                user.getLoc().getLng(), results);
        Log.i("坐标", "自己的坐标: " + UserListFragment.latitude + " ；" + UserListFragment.longitude + " 别人的坐标: " + user
                .getLoc().getLat() + " ；" + " " + user.getLoc().getLng());
        Log.i("距离", "" + results[0]);
        String formatStr;

        // Above 1000 m the value is truncated to whole kilometres, so 2,750 m shows "2km"; 1000 m
        // or less shows metres, such as "1000m".
        if (results[0] > 1000) {
            formatStr = (int) (results[0] / 1000) + "km";
        } else {
            formatStr = (int) (results[0]) + "m";
        }
        return formatStr;
    }

    public static String getOnlineStatusText(User user) {
        String onlineState;
        if (user.getOnlinestate() == 1) {
            // 在线
            onlineState = "在线";
        } else {
            long now = System.currentTimeMillis();
            long offline = now - user.getLoginLog().getOfflineTime() * 1000L; // offlineTime is in seconds
            // 离线
            if (offline > MILLIS_PER_DAY) {
                onlineState = (int) (offline / 1000 / 60 / 60 / 24) + "天前";
            } else {
                int hour = (int) (offline / 1000 / 60 / 60);
                onlineState = hour == 0 ? "在线" : hour + "小时前";
            }
        }
        return onlineState;
    }

    public static String getRealPeopleLabel(User user) {
        return user.getIsPeople() == 1 ? "真人" : "";
    }

    public static String getBirthdayAgeText(Context content, User user) {
        String birthYear = TimeUtils.getAge(user.getBirthday()) + content.getString(R.string.years_old);
        // 计算星座
        String xingzuo = "·" + ZodiacUtils.getZodiacByTimestamp(content, user.getBirthday() * 1000L);
        return birthYear + xingzuo;
    }

    /**
     * 如果两点之间距离不小于1km则返回true
     */
    public static boolean isDistanceOverOneKm(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        // Unlike isDistanceOver100Km this bound is inclusive: exactly 1000 m returns true.
        if (results[0] >= 1000) {
            return true;
        }
        return false;
    }

    public static String getLastLoginText(Context context, User user) {
        // Last login is shown only when settings exist and showLastLoginTime is 1; otherwise the
        // secrecy string is returned. A missing login log returns null, so callers must handle
        // null.
        if (user.getSettings() != null && user.getSettings().getShowLastLoginTime() == 1) {
            if (user.getOnlinestate() == 1) {
                return context.getString(R.string.online);
            }
            long currentTime = System.currentTimeMillis();
            if (user.getLoginLog() == null) {
                // 不显示
                return null;
            }
            // loginLog时间戳是秒
            long time = currentTime - user.getLoginLog().getOfflineTime() * 1000L;
            // The text runs from "just now" under one second, through seconds, minutes and hours,
            // to "yesterday" for 24 to 48 hours. For example, 3 days is 259,200,000 ms, which
            // passes the 48-hour check and gives "3" plus days_ago.
            if (time < 1000L) {
                return context.getString(R.string.friendly_time_just_now);
            } else if (time < 60 * 1000L) {
                return time / 1000L + context.getString(R.string.friendly_time_before_seconds);
            } else if (time < 60 * 60 * 1000L) {
                return time / (60 * 1000L) + context.getString(R.string.friendly_time_before_minute);
            } else if (time < 24 * 60 * 60 * 1000L) {
                return time / (60 * 60 * 1000L) + context.getString(R.string.hour_ago);
            } else if (time < 2 * 24 * 60 * 60 * 1000L) {
                return context.getString(R.string.day_yesterday);
            } else {
                return time / (24 * 60 * 60 * 1000L) + context.getString(R.string.days_ago);
            }
        }
        // 隐藏
        return context.getString(R.string.secrecy);
    }
}
