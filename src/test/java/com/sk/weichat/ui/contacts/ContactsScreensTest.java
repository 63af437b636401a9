/*
 * Drives the screens reachable from the contacts tab against one shared in-process backend. Each
 * test resets the server, signs in a fresh user and builds MainActivity. It then taps through the
 * message tab to the contacts sub-tab until a visible FriendListFragment is found and kept in
 * contacts. Tests tap that fragment's header rows, title icons and popup items, and check what
 * starts next, either from the launched intent or from the opened activity's views. The location
 * helper's coordinates are application-wide, so close zeroes them after every test.
 */
package com.sk.weichat.ui.contacts;

import static com.sk.weichat.ui.message.ChatTesting.contact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.fragment.FriendListFragment;
import com.sk.weichat.ui.me.NearPersonActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.park.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BlackListActivity;
import org.lornelia.MIAN.ui.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.UserRecord;
import testing.SignedIn;
import testing.UiWait;

/**
 * The screens the contacts tab opens (K11, K12, K14): the blacklist row and the "add friends" item
 * open the screens that do those jobs, the search icon finds a contact, and nearby people lists the
 * park's nearby users and shows them on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsScreensTest {
    /**
     * Fetched once for the whole class; its state is cleared before every test rather than the
     * server being recreated.
     */
    private static BackendServer server;
    private ActivityController<MainActivity> main;
    private FriendListFragment contacts;
    private String myId;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void openContactsTab() {
        // The reset comes first so the sign-in below and any users a test adds start from an empty
        // server.
        server.reset();
        myId = SignedIn.as(server, "13800000061", "Ann", 0).getUserId();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        UiWait.tap(main.get().findViewById(R.id.main_tab_message));
        UiWait.tap(main.get().findViewById(R.id.tv_message_contacts));
        // The contacts list is a child fragment nested inside one of the main screen's tab
        // fragments, so both fragment managers are walked. Only a visible FriendListFragment
        // counts. The wait keeps polling until the lambda returns true.
        UiWait.until(() -> {
            for (Fragment tab : main.get().getSupportFragmentManager().getFragments()) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f instanceof FriendListFragment && f.isVisible()) {
                        contacts = (FriendListFragment) f;
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @After
    public void close() {
        // Latitude and longitude live on the application singleton and outlast the activity, so
        // the nearby test's position would otherwise carry into later tests.
        MyApplication.getInstance().getLocationHelper().setLatitude(0);
        MyApplication.getInstance().getLocationHelper().setLongitude(0);
        // Runs the activity down through pause, stop and destroy so its fragments do not stay
        // alive into the next test.
        main.pause().stop().destroy();
    }

    private void tap(int id) {
        // Looks the id up inside the fragment's own view, so a view with the same id elsewhere in
        // MainActivity is not matched.
        UiWait.tap(contacts.getView().findViewById(id));
    }

    private void tapMenuItem(int id) {
        // The title's right icon opens a popup menu; Robolectric keeps the latest shown popup
        // window, and the item is looked up in its content view.
        tap(R.id.iv_title_right);
        UiWait.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
    }

    /** A tap on a list row: the row must be shown and have a size, the list handles the tap. */
    private static void tapRow(ListView list, int position) {
        // getChildAt counts visible children, not adapter positions, so this matches only while
        // the list is scrolled to its top, as in these tests.
        View row = list.getChildAt(position);
        UiWait.tap(row);
        // The tap on the row view alone is not relied on to reach the list's item listener, so the
        // item click is also performed, with the position passed as the id.
        list.performItemClick(row, position, position);
    }

    @Test
    public void blacklistRowAndAddFriendsItemOpenTheBlacklistAndTheUserSearch() {
        tap(R.id.black_rl);
        assertNotNull(UiWait.nextStarted(BlackListActivity.class));
        tapMenuItem(R.id.add_friends);
        assertNotNull(UiWait.nextStarted(SearchActivity.class));
    }

    @Test
    public void searchIconFindsAContactAndOpensTheChat() {
        UserRecord bob = server.state().addUser("86", "13800000062", "pw", "Bob", 1);
        // Two contacts are set up; typing "Bo" must narrow the search list to exactly the one
        // whose name starts with those letters.
        contact(myId, bob.userId, "Bob", 0, null);
        contact(myId, "13800000063", "Cy", 0, null);
        tap(R.id.iv_title_right_right);
        // open builds the search activity from the very intent the tap started, so it runs with
        // whatever extras the fragment passed.
        SearchFriendActivity search = UiWait.open(SearchFriendActivity.class, UiWait.nextStarted(SearchFriendActivity.class));
        ((EditText) search.findViewById(R.id.et_search_friend)).setText("Bo");
        ListView found = search.findViewById(R.id.lv_search_friend);
        // Filtering follows the text change, so the test waits for the list to settle at one row
        // before reading it.
        UiWait.until(() -> found.getChildCount() == 1);
        assertEquals("Bob", ((TextView) found.getChildAt(0)).getText().toString());

        tapRow(found, 0);
        Intent chat = UiWait.nextStarted(ChatActivity.class);
        // The chat gets the chosen contact as a serialized Friend under "friend"; its id must be
        // the server user's id.
        assertEquals(bob.userId, ((Friend) chat.getSerializableExtra("friend")).getUserId());
    }

    @Test
    public void nearbyPeopleListsTheParksNearbyUsersOpensAProfileAndMapsThem() {
        // Fixes the device position. The nearby user below is 0.0226 degrees of latitude further
        // north at the same longitude.
        MyApplication.getInstance().getLocationHelper().setLatitude(31.2304);
        MyApplication.getInstance().getLocationHelper().setLongitude(121.4737);
        UserRecord amy = server.state().addUser("86", "13800000064", "pw", "Amy", 0);
        // Only this user's profile carries a "loc" object with coordinates; the next user has none
        // and must stay off the list.
        amy.profile.put("loc", JSON.parseObject("{\"lat\":31.2530,\"lng\":121.4737}"));
        server.state().addUser("86", "13800000065", "pw", "Cal", 1); // no known position: not nearby

        tapMenuItem(R.id.near_person);
        NearPersonActivity nearby = UiWait.open(NearPersonActivity.class, UiWait.nextStarted(NearPersonActivity.class));
        ListView list = nearby.findViewById(R.id.lv_nearby);
        UiWait.until(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Amy", ((TextView) row.findViewById(R.id.nick_name_tv)).getText().toString());
        // about 2.5 km north (DistanceUtil answers metres)
        assertTrue(((TextView) row.findViewById(R.id.des_tv)).getText().toString().matches("Distance 25\\d\\d\\.\\d+ m"));
        tapRow(list, 0);
        Intent profile = shadowOf(nearby).getNextStartedActivity();
        assertEquals("org.lornelia.littlemask.ui.UserInfoActivity", profile.getComponent().getClassName());
        assertEquals(amy.userId, profile.getStringExtra("userId"));

        // The first child of ll_content is the tab strip; its second child is the map tab, whose
        // label is checked before it is tapped.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) nearby.findViewById(R.id.ll_content)).getChildAt(0);
        assertEquals("Map", ((TextView) tabs.getChildAt(1)).getText().toString());
        UiWait.tap(tabs.getChildAt(1));
        MapView map = nearby.findViewById(R.id.map_view);
        // Markers appear only after the map tab has loaded, so the test waits for exactly one.
        UiWait.until(() -> map.getMap().getMarkers().size() == 1);
        Marker marker = map.getMap().getMarkers().get(0);
        assertEquals("Amy", marker.getTitle());
        // The marker uses the user's stored latitude, not the device's.
        assertEquals(31.2530, marker.getPosition().latitude, 1e-9);
    }
}
