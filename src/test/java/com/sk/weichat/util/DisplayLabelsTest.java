/*
 * Checks the text labels the lists show, computed from the time, a location and each user's
 * privacy settings. Before each test the server is reset; afterwards the fake location set by the
 * first test is cleared and whichever activity controller the test stored is shut down. The first
 * test places a fake GPS fix, seeds three women with different settings and reads each card's
 * labels; the second seeds two notices of known age and reads the rows' times; the third calls
 * UserDisplayUtils directly with no screen.
 */
package com.sk.weichat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;
import backend.SystemMsgApi;
import backend.UserRecord;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.message.SystemMessageActivity;
import com.sk.weichat.ui.park.ParkHostActivity;
import com.sk.weichat.ui.park.UserListFragment;
import com.sk.weichat.ui.park.UserListPagerAdapter;
import com.sk.weichat.view.PullToRefreshSlideListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.ParkAdapter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.SignedIn;
import testing.UiWait;

/**
 * The labels the lists show: a park card's age, distance and last-login labels (UserDisplayUtils, as
 * the nearby tab binds them, each behind its owner's privacy setting) and the friendly times of the
 * notice list (TimeUtils.getFriendlyTime).
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayLabelsTest {
    private static BackendServer server;
    /**
     * Set by the two screen tests so the teardown can stop and destroy the activity; it stays null
     * for the test that opens no screen.
     */
    private ActivityController<? extends Activity> controller;
    private User me;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
    }

    @After
    public void close() {
        // Clears the location set by the first test so it cannot carry over into later tests.
        LocationClient.setLocation(null);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Works in whole epoch seconds, the unit the login log and notice times use; secondsAgo(60) is
     * the current second count minus 60.
     */
    private static long secondsAgo(long seconds) {
        return System.currentTimeMillis() / 1000 - seconds;
    }

    /**
     * Every woman shares the fake fix's longitude, so her distance depends only on her latitude;
     * the extra profile JSON is merged last and overrides any key it repeats.
     */
    private static UserRecord woman(String phone, String nick, double lat, String profile) {
        UserRecord u = server.state().addUser("86", phone, "pw1234", nick, 0);
        u.profile.put("loc", JSON.parseObject("{\"lat\":" + lat + ",\"lng\":121.4737}"));
        u.profile.putAll(JSON.parseObject(profile));
        return u;
    }

    /**
     * Returns null for a label that is not visible, so a string assertion on a hidden label fails
     * rather than passing on leftover text.
     */
    private static String label(View card, int id) {
        TextView view = card.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void parkCardShowsAgeDistanceAndLastLoginAsItsOwnerAllows() {
        me = SignedIn.as(server, "13900000101", "Al", 1);
        // A GPS-type fix at latitude 31.2304 is the point distances are measured from.
        BDLocation here = new BDLocation();
        here.setLocType(BDLocation.TypeGpsLocation);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setCity("Shanghai");
        LocationClient.setLocation(here);
        // The app's location helper must hold the fake fix before the list loads, or the distances
        // would be measured from somewhere else.
        UiWait.until(() -> MyApplication.getInstance().getLocationHelper().getLatitude() == 31.2304);
        // The GPS provider is marked enabled on the shadow LocationManager before the list loads.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Going back 25 years and 10 more days puts the birthday already past this year, so the
        // age is 25 and not 24.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -25);
        born.add(Calendar.DAY_OF_MONTH, -10);
        // about 2.5 km north, shows both; offline for 3 hours
        woman("13900000102", "Amy", 31.2530, "{\"onlinestate\":0,\"birthday\":" + born.getTimeInMillis() / 1000
                + ",\"settings\":{\"showdistance\":1,\"showLastLoginTime\":1},\"loginLog\":{\"offlineTime\":"
                + secondsAgo(3 * 3600 + 60) + "}}");
        // hides her distance, shows she is online
        woman("13900000103", "Bea", 31.2530, "{\"onlinestate\":1,\"settings\":{\"showdistance\":0,\"showLastLoginTime\":1}}");
        // shows her distance, hides her last login
        woman("13900000104", "Cat", 31.2334, "{\"onlinestate\":1,\"settings\":{\"showdistance\":1,\"showLastLoginTime\":0}}");

        ActivityController<ParkHostActivity> park = Robolectric.buildActivity(ParkHostActivity.class).setup();
        controller = park;
        ViewPager pager = park.get().findViewById(R.id.vp_content_girl_park);
        UserListFragment page = ((UserListPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = page.findViewById(R.id.rv_user);
        // The signed-in user was created with 1 and the three seeded women with 0, and all three
        // must be listed before the cards are read.
        UiWait.until(() -> ((ParkAdapter) list.getAdapter()).getData().size() == 3);
        list.measure(0, 0);
        // A 3000-pixel-tall layout is enough for all three cards to get view holders.
        list.layout(0, 0, 1000, 3000);
        // Cards are found by nickname, so the checks do not depend on the order the server returns
        // them in.
        List<String> names = new ArrayList<>();
        for (User u : ((ParkAdapter) list.getAdapter()).getData()) {
            names.add(u.getNickName());
        }
        View amy = list.findViewHolderForAdapterPosition(names.indexOf("Amy")).itemView;
        View bea = list.findViewHolderForAdapterPosition(names.indexOf("Bea")).itemView;
        View cat = list.findViewHolderForAdapterPosition(names.indexOf("Cat")).itemView;
        Activity screen = park.get();

        // The age label starts with 25, the years-old text and a middle dot; whatever follows the
        // dot is not checked.
        assertTrue(label(amy, R.id.item_lab2_park).startsWith("25" + screen.getString(R.string.years_old) + "·"));
        // Latitudes 31.2530 and 31.2304 differ by 0.0226 degrees, about 2.5 km, and the label is
        // "2km", so the fraction is dropped.
        assertEquals("2km", label(amy, R.id.item_lab_bottom_1_park));
        // Offline for 3 hours and 60 seconds shows as 3 hours ago, and the label is not selected
        // because she is offline.
        assertEquals("3" + screen.getString(R.string.hour_ago), label(amy, R.id.item_lab_bottom_2_park));
        assertFalse(amy.findViewById(R.id.item_lab_bottom_2_park).isSelected());

        // With distance hidden, the distance label shows the secrecy text in place of a number.
        assertEquals(screen.getString(R.string.secrecy), label(bea, R.id.item_lab_bottom_1_park));
        assertEquals(screen.getString(R.string.online), label(bea, R.id.item_lab_bottom_2_park));
        // Only an online user's status label is marked selected.
        assertTrue(bea.findViewById(R.id.item_lab_bottom_2_park).isSelected());

        // Latitudes 31.2334 and 31.2304 differ by 0.003 degrees, about 330 m, and under a
        // kilometre the label is in metres with three digits.
        assertTrue(label(cat, R.id.item_lab_bottom_1_park).matches("[1-9][0-9]{2}m")); // about 330 m
        // With last login hidden, the status label shows secrecy even though she is online, and it
        // is not selected.
        assertEquals(screen.getString(R.string.secrecy), label(cat, R.id.item_lab_bottom_2_park));
        assertFalse(cat.findViewById(R.id.item_lab_bottom_2_park).isSelected());
    }

    @Test
    public void noticeListShowsHowLongAgoEachCame() {
        me = SignedIn.as(server, "13900000111", "Ann", 0);
        SystemMsgApi notices = server.api(SystemMsgApi.class);
        // One notice 5 minutes and 5 seconds old, the other 15 seconds old.
        long[] ages = {5 * 60 + 5, 15};
        for (int i = 0; i < ages.length; i++) {
            UserRecord liker = server.state().addUser("86", "1390000012" + i, "pw", "Bob" + i, 1);
            // Each notice comes from a different new user, and its time is overwritten so its age
            // is known.
            notices.praise(me.getUserId(), liker.userId, "r" + i, 2, 0).put("time", secondsAgo(ages[i]));
        }

        ActivityController<SystemMessageActivity> likes = Robolectric.buildActivity(SystemMessageActivity.class,
                new Intent().putExtra("页面类型", 301)).setup();
        controller = likes;
        ListView list = ((PullToRefreshSlideListView) likes.get().findViewById(R.id.lv_content_message)).getRefreshableView();
        // The adapter holds one row more than there are notices, and the notice rows are read from
        // position 1.
        UiWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == ages.length + 1);
        List<String> times = new ArrayList<>();
        for (int i = 1; i <= ages.length; i++) {
            // getView with no view to reuse builds a fresh row, so the text is the time as of this
            // call.
            View row = list.getAdapter().getView(i, null, list);
            times.add(((TextView) row.findViewById(R.id.tv_content_item)).getText().toString());
        }
        // Sorting makes the check independent of row order; the seconds label comes first and the
        // minutes label second.
        times.sort(null);
        Activity screen = likes.get();
        // the times are taken when the rows are drawn: allow for a slow machine
        assertTrue(times.get(0), times.get(0).matches("[1-5][0-9]" + screen.getString(R.string.friendly_time_before_seconds)));
        // 305 seconds shows as 5 minutes, so leftover seconds are dropped.
        assertEquals("5" + screen.getString(R.string.friendly_time_before_minute), times.get(1));
    }

    @Test
    public void offlineStatusCountsHoursAndDaysFromTheSecondsOfTheLoginLog() {
        User user = new User();
        // Offline state with a login log, so the label comes from how long ago offlineTime is.
        user.setOnlinestate(0);
        User.LoginLog log = new User.LoginLog();
        user.setLoginLog(log);
        log.setOfflineTime(secondsAgo(20 * 60));
        // Only 20 minutes offline still gives the online text.
        assertEquals("在线", UserDisplayUtils.getOnlineStatusText(user));
        log.setOfflineTime(secondsAgo(5 * 3600 + 60));
        // 5 hours and 1 minute gives the 5-hours-ago text, counted in whole hours.
        assertEquals("5小时前", UserDisplayUtils.getOnlineStatusText(user));
        log.setOfflineTime(secondsAgo(3 * 86400 + 60));
        // 3 days and 1 minute gives the 3-days-ago text, counted in whole days.
        assertEquals("3天前", UserDisplayUtils.getOnlineStatusText(user));
    }
}
