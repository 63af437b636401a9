/*
 * Exercises the group info screen both as the group's owner and as an ordinary member, with the
 * backend and the local database checked after each action. open(owner) decides who creates the
 * room: the signed-in user, or a second user who then adds the signed-in user with role 3. type()
 * sets a field's text and then taps the field, and that tap is what triggers the screen's check or
 * save for the field. The owner test walks name, description, announcement and nickname in order
 * and ends by disbanding the group; the member test is refused a rename, clears the history,
 * reports, opens two sub-screens and ends by leaving.
 */
package com.sk.weichat.ui.message.multi;

import static com.sk.weichat.ui.message.ChatTesting.contact;
import static com.sk.weichat.ui.message.ChatTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.ui.other.QRcodeActivity;
import com.sk.weichat.xmpp.XmppService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.ChatApi;
import backend.UserRecord;
import testing.SignedIn;
import testing.UiWait;

/**
 * Group info (from a group avatar or the group chat's title): the owner edits name, description,
 * announcement and nickname within the limits; a member may not rename; clearing the history, a
 * report, the sub-screens; a member leaves, the owner disbands.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomInfoTest {
    /**
     * Set once for the class; the reset in setup clears users, rooms and reports between tests.
     */
    private static BackendServer server;
    private ChatApi chats;
    private User me;
    private ChatApi.Room room;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
        chats = server.api(ChatApi.class);
        me = SignedIn.as(server, "13800000021", "Ann", 0);
    }

    /**
     * Builds a new room on every call, so each test must call it once and before anything that
     * reads the room field.
     */
    private RoomInfoActivity open(boolean owner) throws Exception {
        if (owner) {
            room = chats.addRoom(server.state(), me.getUserId(), "Hikers", false);
        } else {
            // A second user is created so the room has an owner other than the signed-in user.
            UserRecord olga = server.state().addUser("86", "13800000022", "pw", "Olga", 1);
            room = chats.addRoom(server.state(), olga.userId, "Hikers", false);
            // Role 3 is later seen as the "mRole" extra of the notice list intent, so the role set
            // here passes through to that screen.
            chats.addMember(server.state(), room, me.getUserId(), 3);
        }
        contact(me.getUserId(), room.jid, "Hikers", 1, room.id);
        // The "userId" extra carries the room's jid, which the screen uses to load the group.
        RoomInfoActivity screen = Robolectric.buildActivity(RoomInfoActivity.class,
                new Intent().putExtra("userId", room.jid)).setup().get();
        waitFor("the group's details", () -> screen.mucRoom != null);
        return screen;
    }

    /**
     * The tap after setText matters: for the name and description it makes the screen check the
     * length, and for the announcement it posts the text.
     */
    private static void type(RoomInfoActivity screen, int field, String text) {
        EditText edit = screen.findViewById(field);
        edit.setText(text);
        UiWait.tap(edit);
    }

    @Test
    public void ownerEditsWithinTheLimitsAndDisbands() throws Exception {
        RoomInfoActivity screen = open(true);

        // This 33-character name is rejected with a toast, and the later save uses a short name
        // typed into the same field.
        type(screen, R.id.et_room_name, "A name far too long for any group");
        assertEquals(screen.getString(R.string.tip_name_too_long), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_room_name)).setText("Trail crew");
        // A save must update both the backend room and the local contact's nickname, which the
        // following wait checks together.
        UiWait.tap(screen.findViewById(R.id.tv_room_name_save));
        waitFor("the new name", () -> room.name.equals("Trail crew")
                && "Trail crew".equals(ChatMessageDao.getInstance().getFriend(me.getUserId(), room.jid).getNickName()));
        waitFor("the details shown again", () -> "Trail crew".equals(screen.mucRoom.getName()));

        // A 51-character description made of one CJK character repeated is rejected with the
        // description toast, while the 13-character "Weekend walks" is accepted.
        StringBuilder wide = new StringBuilder();
        for (int i = 0; i < 51; i++) {
            wide.append('山');
        }
        type(screen, R.id.et_room_desc, wide.toString());
        assertEquals(screen.getString(R.string.tip_description_too_long), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_room_desc)).setText("Weekend walks");
        UiWait.tap(screen.findViewById(R.id.tv_room_desc_save));
        waitFor("the description", () -> room.desc.equals("Weekend walks"));
        waitFor("the details shown again", () -> "Weekend walks".equals(screen.mucRoom.getDesc()));

        // Unlike the name and description, the announcement has no save button: the tap in type()
        // alone adds one notice to the backend room.
        type(screen, R.id.et_room_notice, "Meet at 8");
        waitFor("the announcement", () -> room.notices.size() == 1);
        assertEquals("Meet at 8", room.notices.get(0).getString("text"));
        waitFor("the details shown again", () -> screen.mucRoom.getNotices() != null && screen.mucRoom.getNotices().size() == 1);

        ((EditText) screen.findViewById(R.id.et_room_nickname)).setText("Annie");
        // The nickname is stored per member in the room's nicknames map, under the signed-in
        // user's id.
        UiWait.tap(screen.findViewById(R.id.tv_room_nickname_save));
        waitFor("the nickname", () -> "Annie".equals(room.nicknames.get(me.getUserId())));

        // For the owner, the exit button disbands the group after the confirm dialog: the backend
        // room is gone, the local contact removed and the screen finishing.
        UiWait.tap(screen.findViewById(R.id.tv_exit_room));
        UiWait.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor("the group disbanded", () -> chats.room(room.id) == null
                && ChatMessageDao.getInstance().getFriend(me.getUserId(), room.jid) == null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void memberCannotRenameClearsHistoryReportsOpensSubScreensAndLeaves() throws Exception {
        RoomInfoActivity screen = open(false);

        // The member only taps the name field; the refusal toast shows before any text is typed.
        UiWait.tap(screen.findViewById(R.id.et_room_name));
        assertEquals(screen.getString(R.string.tip_cannot_change_name), ShadowToast.getTextOfLatestToast());

        // One stored message is enough to show that clearing empties this group's local history.
        ChatHistoryManager.getInstance().saveMessage(me.getUserId(), room.jid, XmppService.newMessage(ChatMessage.TYPE_TEXT, "old"));
        UiWait.tap(screen.findViewById(R.id.tv_clear_history));
        UiWait.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertTrue(ChatHistoryManager.getInstance().getMessages(me.getUserId(), room.jid).isEmpty());
        // Clearing also sends a broadcast whose action is "chat_history_empty", found among the
        // broadcasts Robolectric recorded.
        assertTrue(shadowOf(screen.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "chat_history_empty".equals(i.getAction())));

        UiWait.tap(screen.findViewById(R.id.tv_report));
        Dialog report = ShadowDialog.getLatestDialog();
        ListView reasons = report.findViewById(R.id.report_list);
        // Clicking position 2 in the reason list is recorded as reason "3", so the reason sent is
        // the clicked position plus one.
        reasons.performItemClick(null, 2, 2);
        waitFor("the report", () -> room.reports.size() == 1);
        assertEquals("3", room.reports.get(0).getString("reason"));

        // Here the started intent is only inspected, not opened: the QR screen gets the room id
        // under "userid" and the jid under "roomJid".
        UiWait.tap(screen.findViewById(R.id.rl_qrcode));
        Intent qr = shadowOf(screen).getNextStartedActivity();
        assertEquals(QRcodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(room.id, qr.getStringExtra("userid"));
        assertEquals(room.jid, qr.getStringExtra("roomJid"));
        UiWait.tap(screen.findViewById(R.id.rl_notice_list));
        Intent notices = shadowOf(screen).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), notices.getComponent().getClassName());
        // The notice list gets the role the member was added with, 3; the default 0 would mean the
        // extra was missing.
        assertEquals(3, notices.getIntExtra("mRole", 0));

        // For a member, the same exit button leaves the group instead of disbanding it: the
        // member's role entry goes away and the local contact is removed.
        UiWait.tap(screen.findViewById(R.id.tv_exit_room));
        UiWait.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitFor("leaving the group", () -> !room.roles.containsKey(me.getUserId())
                && ChatMessageDao.getInstance().getFriend(me.getUserId(), room.jid) == null);
    }
}
