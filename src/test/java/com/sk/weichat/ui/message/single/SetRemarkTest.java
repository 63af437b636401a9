/*
 * Opens the remark screen for a locally stored contact, types a remark with surrounding spaces and
 * saves it. The save must close the screen and store the trimmed remark as the contact's shown
 * name. The server is reset inside the test rather than in a setup method.
 */
package com.sk.weichat.ui.message.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import backend.BackendServer;

import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.ChatMessageDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.SignedIn;
import testing.UiWait;

/** Setting a remark name for a user (L101): the profile's remark item opens this screen with the userId. */
@RunWith(RobolectricTestRunner.class)
public class SetRemarkTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Test
    public void savedRemarkIsTheContactsShownName() {
        server.reset();
        User me = SignedIn.as(server, "13900000021", "Al", 1);
        User amy = new User();
        // The contact takes the id of a real backend user, so the local friend record and the
        // server agree on who the remark is for.
        amy.setUserId(server.state().addUser("86", "13900000022", "pw1234", "Amy", 0).userId);
        amy.setNickName("Amy");
        // The contact must exist locally before the screen opens, because the saved remark is read
        // back from this record.
        ChatMessageDao.getInstance().createFriend(amy);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetRemarkActivity.class).putExtra("userId", amy.getUserId());
        SetRemarkActivity screen = Robolectric.buildActivity(SetRemarkActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_remark)).setText(" Amy from the park ");
        // Saving trims the spaces, so " Amy from the park " is stored as "Amy from the park".
        UiWait.tap(screen.findViewById(R.id.tv_save_remark));

        assertTrue(screen.isFinishing());
        assertEquals("Amy from the park", ChatMessageDao.getInstance().getFriend(me.getUserId(), amy.getUserId()).getShowName());
    }
}
