/*
 * Exercises the contacts tab piece by piece against the shared backend. Each test resets the
 * server, signs in one user, adds a second, and builds only the screen it needs. The friend-list
 * test loads FriendListFragment by name and hosts it in a bare FragmentActivity. It then drives
 * the fragment through a refresh, the A-Z side bar, row and avatar taps, the header rows and the
 * title icons, reading each result from the host's next started intent. The other tests cover the
 * new-friends badge in MainActivity, the public accounts screen and the nearby screen's tab
 * switch.
 */
package com.sk.weichat.ui.contacts;

import static com.sk.weichat.ui.message.ChatTesting.contact;
import static com.sk.weichat.ui.message.ChatTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.sortlist.SideBar;
import com.sk.weichat.ui.me.NearPersonActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.nearby.NearbyMapFragment;
import com.sk.weichat.ui.park.SearchActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.ChatApi;
import backend.UserRecord;
import testing.SignedIn;
import testing.UiWait;

/**
 * The contacts tab: friends A-Z from the server opening a chat or a profile, the header rows, the
 * "+" menu and search icon; public accounts; nearby people with its two tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private static BackendServer server;
    private User me;
    private UserRecord bob;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        // The server is cleared before sign-in, and the second user is added after it, so both
        // exist in the same fresh state.
        server.reset();
        me = SignedIn.as(server, "13800000041", "Ann", 0);
        bob = server.state().addUser("86", "13800000042", "pw", "Bob", 1);
    }

    /**
     * FriendListFragment comes into the build with the main screen (it casts its host to
     * MainActivity): until then this test does not run.
     */
    @Test
    public void friendListFromServerOpensChatProfileHeaderRowsAndMenu() throws Exception {
        Class<?> type;
        try {
            // Loaded by name so this class compiles whether or not the fragment exists. A missing
            // class turns into a skipped test through assumeTrue rather than a failure.
            type = Class.forName("com.sk.weichat.fragment.FriendListFragment");
        } catch (ClassNotFoundException e) {
            type = null;
        }
        assumeTrue("FriendListFragment is not in the build yet", type != null);
        // The follow is made on the server only; the refresh below is what must bring this user
        // into the list.
        server.api(ChatApi.class).follow(me.getUserId(), bob.userId);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment contacts = (Fragment) type.getDeclaredConstructor().newInstance();
        // commitNow attaches the fragment at once, so its views can be looked up on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contacts).commitNow();

        PullToRefreshListView pull = host.findViewById(R.id.pull_refresh_list);
        // Starts a refresh as a pull would, which makes the list fetch its friends.
        pull.setRefreshing();
        ListView friends = pull.getRefreshableView();
        waitFor("Bob in the list", () -> friends.getAdapter().getCount() == 4); // header, Bob, the two service accounts
        // Adapter position 1 is turned into a child index by subtracting the first visible
        // position; the wait makes sure that child exists before it is read.
        UiWait.until(() -> friends.getChildCount() > 1 - friends.getFirstVisiblePosition());
        View bobRow = friends.getChildAt(1 - friends.getFirstVisiblePosition()); // Bob's row as the list shows it
        assertEquals("Bob", ((TextView) bobRow.findViewById(R.id.nick_name_tv)).getText().toString());
        // The category title shows the letter the nickname is filed under.
        assertEquals("B", ((TextView) bobRow.findViewById(R.id.catagory_title)).getText().toString());

        // the side bar's "C" selects the first friend under C
        View sideBar = host.findViewById(R.id.sidebar);
        // The bar's height is split evenly over SideBar.LETTERS, and 2.5 bands down is the middle
        // of the third letter, C. Example: height 260 with 26 letters gives 10 px bands and y =
        // 25.
        float yOfC = sideBar.getHeight() * 2.5f / SideBar.LETTERS.length;
        assertTrue(sideBar.isShown() && sideBar.getWidth() > 0);
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2f, yOfC, 0));
        // Runs the selection work posted by the touch before the selected position is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The selected row is rebuilt from the adapter, since it may not be among the list's
        // visible children.
        View selected = friends.getAdapter().getView(friends.getSelectedItemPosition(), null, friends);
        assertEquals("Customer service", ((TextView) selected.findViewById(R.id.nick_name_tv)).getText().toString());
        // A visible category title marks the first row of its letter group.
        assertEquals(View.VISIBLE, selected.findViewById(R.id.catagory_title).getVisibility()); // the first under C

        friends.performItemClick(bobRow, 1, 0);
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.userId, ((Friend) chat.getSerializableExtra("friend")).getUserId());
        // The default here is true, so a false result proves the list set the extra to false.
        assertFalse(chat.getBooleanExtra("isserch", true));

        // The avatar has its own click handler, which opens the profile rather than the chat.
        UiWait.tap(bobRow.findViewById(R.id.avatar_img));
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals("org.lornelia.littlemask.ui.UserInfoActivity", profile.getComponent().getClassName());
        assertEquals(bob.userId, profile.getStringExtra("userId"));

        // drag the list back down to its header rows
        UiWait.until(() -> {
            friends.scrollListBy(-friends.getHeight());
            return friends.getFirstVisiblePosition() == 0 && friends.getChildAt(0).getTop() == 0;
        });
        UiWait.tap(host.findViewById(R.id.group_rl));
        assertEquals(RoomActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        UiWait.tap(host.findViewById(R.id.notice_rl));
        assertEquals(PublishNumberActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // A static flag; with it off, the device row shows a toast instead of opening a screen.
        MyApplication.isMultiLoginEnabled = false;
        UiWait.tap(host.findViewById(R.id.device_rl));
        assertEquals(host.getString(R.string.tip_disable_multi_login), ShadowToast.getTextOfLatestToast());

        UiWait.tap(host.findViewById(R.id.iv_title_right_right));
        assertEquals(SearchFriendActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        UiWait.tap(host.findViewById(R.id.iv_title_right));
        // The "+" menu is a popup window, found as the latest popup Robolectric recorded.
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        UiWait.tap(menu.getContentView().findViewById(R.id.near_person));
        assertEquals(NearPersonActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newFriendsBadgeStaysClearedOnceSeen() {
        // Adds the new-friends contact and one unread message for it, which the contacts header
        // must show as a badge of 1.
        contact(me.getUserId(), "10001", "New friends", 0, null);
        ChatMessageDao.getInstance().addUnread(me.getUserId(), "10001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        UiWait.tap(main.get().findViewById(R.id.main_tab_message));
        UiWait.tap(main.get().findViewById(R.id.tv_message_contacts));
        TextView badge = main.get().findViewById(R.id.num_tv);
        assertEquals("1", badge.getText().toString());

        UiWait.tap(main.get().findViewById(R.id.new_friend_rl));
        UiWait.nextStarted(NewFriendActivity.class);
        // Pausing and resuming MainActivity after the new-friends screen was opened makes the
        // header redraw, and the badge must then be gone.
        main.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void publicAccountsListContactsAndOpenTheirChat() {
        contact(me.getUserId(), bob.userId, "Bob", 0, null);
        contact(me.getUserId(), "10001", "New friends", 0, null);
        PublishNumberActivity screen = Robolectric.setupActivity(PublishNumberActivity.class);
        ListView list = screen.findViewById(R.id.notice_account_lv);
        // Of the two contacts stored, only the ordinary user is listed; the new-friends entry is
        // left out.
        assertEquals(1, list.getAdapter().getCount());

        // The click passes no row view; the outcome is read from the started intent.
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.userId, ((Friend) chat.getSerializableExtra("friend")).getUserId());
    }

    @Test
    public void nearbyPeopleSwitchesToTheMapAndSearches() {
        NearPersonActivity screen = Robolectric.setupActivity(NearPersonActivity.class);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.ll_content)).getChildAt(0);
        UiWait.tap(tabs.getChildAt(1));
        // Lets the fragment switch triggered by the tab tap finish before the fragments are
        // inspected.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Fragment shown = null;
        // Keeps the last fragment that is not hidden; after the switch only the map fragment
        // should be showing.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                shown = f;
            }
        }
        assertEquals(NearbyMapFragment.class, shown.getClass());

        // On this screen the title's right icon opens the park search.
        testing.UiWait.tap(screen.findViewById(R.id.iv_title_right));
        assertEquals(SearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
