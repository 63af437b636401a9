/*
 * Tests RoomActivity's two group lists against a shared backend, with a message service that
 * ChatTesting.connect starts before each test and that is destroyed after it. Rooms and
 * memberships are written straight into the backend through ChatApi. The screen then loads them,
 * each of my rooms gets a local ChatMessageDao friend entry keyed by its jid, and a tap opens
 * MucChatActivity. Joining an open room adds me to its roles. A room that needs approval instead
 * sends a verify message to its owner, which ChatApi records. With XmppService.connectionState
 * forced to 3, a tap only shows the offline tip.
 */
package com.sk.weichat.ui.groupchat;

import static com.sk.weichat.ui.message.ChatTesting.connect;
import static com.sk.weichat.ui.message.ChatTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.ui.contacts.RoomActivity;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.xmpp.XmppService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.ChatApi;
import backend.UserRecord;
import testing.SignedIn;
import testing.UiWait;

/**
 * The group chats screen (contacts header's group row): my groups come from the server and open
 * their chat; all groups can be joined, or asked to join where the owner must approve; while the
 * message service is offline a tap only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    private static BackendServer server;
    /**
     * Created again in each reset and destroyed in stopService.
     */
    private ServiceController<XmppService> service;
    private User me;
    private UserRecord owner;
    /**
     * A handle on the backend's chat API, taken again after every reset.
     */
    private ChatApi chats;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() throws Exception {
        server.reset();
        chats = server.api(ChatApi.class);
        me = SignedIn.as(server, "13800000011", "Ann", 0);
        owner = server.state().addUser("86", "13800000012", "pw", "Olga", 1);
        // The service is running for the join flows; one test destroys it early to show that the
        // list still loads without it.
        service = connect();
    }

    @After
    public void stopService() {
        // Ends the service so that the next test's connect starts without one.
        service.destroy();
    }

    /**
     * Fragment 0 is the my-groups page and fragment 1 the all-groups page. Each wraps its ListView
     * in a pull-to-refresh view, whose inner list holds the adapter.
     */
    private static ListView list(RoomActivity screen, int fragmentIndex) {
        PullToRefreshListView pull = screen.getSupportFragmentManager().getFragments().get(fragmentIndex).getView()
                .findViewById(R.id.pull_refresh_list);
        return pull.getRefreshableView();
    }

    @Test
    public void myGroupsComeFromTheServerAndOpenTheirChat() throws Exception {
        // Only Hikers gets me as a member (role 3), and the second room has none, so exactly one
        // row must show.
        ChatApi.Room hikers = chats.addRoom(server.state(), owner.userId, "Hikers", false);
        chats.addMember(server.state(), hikers, me.getUserId(), 3);
        chats.addRoom(server.state(), owner.userId, "Not mine", false);

        RoomActivity screen = Robolectric.buildActivity(RoomActivity.class).setup().get();
        ListView rooms = list(screen, 0);
        // The adapter can be set after setup returns, so the test waits for the single row instead
        // of asserting at once.
        waitFor("my groups", () -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 1);
        // Loading the list has stored the room locally as a friend entry under its jid.
        assertNotNull(ChatMessageDao.getInstance().getFriend(me.getUserId(), hikers.jid));
        TextView name = rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.nick_name_tv);
        assertEquals("Hikers", name.getText().toString());

        // A null view is accepted. The click must open the group chat with the room jid as userId,
        // the room name, and isGroupChat set to true.
        rooms.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MucChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(hikers.jid, next.getStringExtra("userId"));
        assertEquals("Hikers", next.getStringExtra("nickName"));
        assertTrue(next.getBooleanExtra("isGroupChat", false));
    }

    @Test
    public void myGroupsShowWhileTheMessageServiceIsDown() throws Exception {
        // The service is gone before the screen opens, but the list and the local entry must still
        // come from the server.
        service.destroy();
        ChatApi.Room hikers = chats.addRoom(server.state(), owner.userId, "Hikers", false);
        chats.addMember(server.state(), hikers, me.getUserId(), 3);

        RoomActivity screen = Robolectric.buildActivity(RoomActivity.class).setup().get();
        ListView rooms = list(screen, 0);
        waitFor("my groups", () -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 1);
        assertNotNull(ChatMessageDao.getInstance().getFriend(me.getUserId(), hikers.jid));
    }

    @Test
    public void allGroupsJoinOrAskTheOwnerAndOfflineOnlySaysSo() throws Exception {
        // The last argument marks which room needs the owner's approval: Open does not, Closed
        // does.
        ChatApi.Room open = chats.addRoom(server.state(), owner.userId, "Open", false);
        ChatApi.Room closed = chats.addRoom(server.state(), owner.userId, "Closed", true);

        RoomActivity screen = Robolectric.buildActivity(RoomActivity.class).setup().get();
        // tab 1: all groups
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(R.id.ll_content)).getChildAt(0);
        // The second child of the tab bar is the all-groups tab. Its fragment exists only after
        // the tap, hence the wait for two fragments before reading list 1.
        UiWait.tap(tabs.getChildAt(1));
        waitFor("the all-groups list", () -> screen.getSupportFragmentManager().getFragments().size() == 2
                && list(screen, 1).getAdapter() != null && list(screen, 1).getAdapter().getCount() == 2);
        ListView rooms = list(screen, 1);

        // Row 0 is the open room: the tap joins it straight away and then opens its chat.
        rooms.performItemClick(null, 0, 0);
        waitFor("the join", () -> open.roles.containsKey(me.getUserId()));
        waitFor("the group's chat", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MucChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(open.jid, next.getStringExtra("userId"));
        // The local entry for the room just joined has group status 0.
        assertEquals(0, ChatMessageDao.getInstance().getFriend(me.getUserId(), open.jid).getGroupStatus());

        // Row 1 needs approval, so the tap shows a dialog asking for a reason instead of joining.
        rooms.performItemClick(null, 1, 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.verify_reason)).setText("I hike too");
        UiWait.tap(ask.findViewById(R.id.verify_send));
        // The request reaches the owner as one chat message whose content JSON holds the reason
        // and the room jid.
        waitFor("the request to the owner", () -> chats.messages().size() == 1);
        JSONObject request = chats.messages().get(0);
        assertEquals(owner.userId, request.getString("toUserId"));
        assertEquals(ChatMessage.TYPE_GROUP_VERIFY, request.getIntValue("type"));
        assertEquals("I hike too", JSONObject.parseObject(request.getString("content")).getString("reason"));
        assertEquals(closed.jid, JSONObject.parseObject(request.getString("content")).getString("roomJid"));

        // The static state is forced to 3, and the same tap on row 1 then only shows the offline
        // tip.
        XmppService.connectionState = 3;
        rooms.performItemClick(null, 1, 1);
        assertEquals(screen.getString(R.string.tip_xmpp_offline), ShadowToast.getTextOfLatestToast());
    }
}
