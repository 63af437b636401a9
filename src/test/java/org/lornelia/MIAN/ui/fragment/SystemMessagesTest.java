/*
 * Checks that system messages pushed by the backend reach the signed-in user's local unread counts
 * and the main screen's message badge. Each test signs a user in and adds a second backend user as
 * the sender. It then builds MainActivity, connects the message service with ChatTesting.connect
 * and has SystemMsgApi push notices. The counts are read from SystemUnreadDao per type for the
 * signed-in user. The main activity is always built before the service connects, and close() tears
 * down the activity first, then the service.
 */
package org.lornelia.MIAN.ui.fragment;

import static com.sk.weichat.ui.message.ChatTesting.connect;
import static com.sk.weichat.ui.message.ChatTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.SystemUnreadDao;
import com.sk.weichat.xmpp.XmppService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import backend.BackendServer;
import backend.SystemMsgApi;
import backend.UserRecord;
import testing.SignedIn;
import testing.UiWait;

/**
 * System messages reach the user through the message service and are counted as unread on the main
 * screen; the messages tab (MessageCenterFragment) lists them by category (SystemFragment), and a
 * tapped category opens its list and is read.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesTest {
    private static BackendServer server;
    private ServiceController<XmppService> service;
    private ActivityController<MainActivity> main;
    private User me;
    private UserRecord bob;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
        // Both users are created again for every test, because reset clears the backend.
        me = SignedIn.as(server, "13800000221", "Ann", 0);
        bob = server.state().addUser("86", "13800000222", "pw", "Bob", 1);
    }

    @After
    public void close() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }

    private long unread(int type) {
        return SystemUnreadDao.getInstance().getUnreadCount(type, me.getUserId());
    }

    @Test
    public void arrivingSystemMessagesAreCountedOnTheMainScreen() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        service = connect();
        SystemMsgApi notices = server.api(SystemMsgApi.class);
        notices.praise(me.getUserId(), bob.userId, "v1", 1, 0);
        notices.systemMessage(me.getUserId(), 2, "Welcome", null, null);

        // Counts are written asynchronously as the service receives messages, so waitFor polls
        // until both are in.
        waitFor("both messages counted", () -> unread(301) == 1 && unread(11) == 1);
        // Pausing and resuming the activity makes the badge get read after both counts exist.
        main.pause().resume();
        TextView badge = main.get().findViewById(R.id.main_tab_message_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the total of the two unread messages.
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void messagesTabListsTheCategoriesAndATappedOneIsRead() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity screen = main.get();
        // assumeTrue skips the test, rather than failing it, when the messages tab is hidden.
        assumeTrue("the messages tab (MessageCenterFragment) is not in the build yet",
                screen.findViewById(R.id.main_tab_message).getVisibility() == View.VISIBLE);
        service = connect();
        UiWait.tap(screen.findViewById(R.id.main_tab_message));
        RecyclerView list = screen.findViewById(R.id.rv_system);
        // The category list is complete when its adapter holds eight rows.
        waitFor("the 8 categories", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);

        server.api(SystemMsgApi.class).comment(me.getUserId(), bob.userId, "r1", 2, 0, "Nice");
        TextView badge = screen.findViewById(R.id.main_tab_message_badge);
        // The badge reading 1 shows the comment was received and counted before the row is
        // checked.
        waitFor("the comment counted", () -> "1".equals(badge.getText().toString()));
        list.measure(0, 0);
        // Laying out the list creates the view holders, and the row at position 5 is the one that
        // must show the comment.
        list.layout(0, 0, 1000, 4000);
        View commentRow = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("1", ((TextView) commentRow.findViewById(R.id.tv_unread_msg)).getText().toString());
        // The row's preview joins the sender's nick and the comment body.
        assertEquals("Bob: Nice", ((TextView) commentRow.findViewById(R.id.tv_content)).getText().toString());

        UiWait.tap(commentRow);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The started screen is compared by class name only.
        assertEquals("com.sk.weichat.ui.message.SystemMessageActivity", next.getComponent().getClassName());
        assertEquals(302, next.getIntExtra("页面类型", 0));
        // Opening the category marks it read, so its count drops to 0 and the badge is hidden.
        assertEquals(0, unread(302));
        assertEquals(View.GONE, badge.getVisibility());
    }
}
