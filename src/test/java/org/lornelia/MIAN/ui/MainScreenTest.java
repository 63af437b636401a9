package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.sk.weichat.db.dao.SystemUnreadDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.SignedIn;

/**
 * The main screen's messages button counts the unread system messages and new friends.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.shared();
    }

    @Test
    public void mainScreenStartsTheMessageServiceAndShowsTheUnreadCount() {
        String userId = SignedIn.as(BackendServer.shared(), "13800000051", "Mia", 0).getUserId();
        SystemUnreadDao.getInstance().addUnread(301, userId);
        SystemUnreadDao.getInstance().addUnread(307, userId);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(com.sk.weichat.xmpp.XmppService.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedService().getComponent().getClassName());
        TextView badge = main.findViewById(R.id.main_tab_message_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        main.updateNewFriendMsgNum(3);
        assertEquals("5", badge.getText().toString());
        SystemUnreadDao.getInstance().clearUnread(301, userId);
        SystemUnreadDao.getInstance().clearUnread(307, userId);
        main.updateNewFriendMsgNum(0);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
