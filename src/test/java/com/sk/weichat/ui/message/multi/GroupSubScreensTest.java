/*
 * Drives the group info screen against the shared in-process backend and checks each screen its
 * rows open: the notice list, the owner's switch screen, the QR card and the history search.
 * Before every test, setup resets the server, signs a user in, creates a group that user owns and
 * registers it through ChatTesting.contact. Each test then calls open(), which waits until the
 * screen has loaded the group's details, taps one row and opens the activity that tap started. The
 * controller is kept in a field so the approval test can drive the info screen through a stop and
 * restart.
 */
package com.sk.weichat.ui.message.multi;

import static com.sk.weichat.ui.message.ChatTesting.contact;
import static com.sk.weichat.ui.message.ChatTesting.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.ui.message.SearchChatHistoryActivity;
import com.sk.weichat.ui.other.QRcodeActivity;
import com.sk.weichat.xmpp.XmppService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.ChatApi;
import testing.SignedIn;
import testing.UiWait;

/**
 * The screens the group info rows open: the notices, the owner's switches, the group's QR code and
 * the search in the group's history, each from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSubScreensTest {
    /**
     * Set once for the whole class and shared by every test, so the reset in setup is what keeps
     * one test's rooms, notices and messages out of the next.
     */
    private static BackendServer server;
    private ChatApi chats;
    private User me;
    private ChatApi.Room room;
    /**
     * Kept so a test can replay the lifecycle on the same info screen and check that it reloads
     * the group's details.
     */
    private ActivityController<RoomInfoActivity> info;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
        chats = server.api(ChatApi.class);
        me = SignedIn.as(server, "13800000031", "Ann", 0);
        // The signed-in user is passed as the creator, so every test here runs with the owner's
        // view of the group.
        room = chats.addRoom(server.state(), me.getUserId(), "Hikers", false);
        contact(me.getUserId(), room.jid, "Hikers", 1, room.id);
    }

    private RoomInfoActivity open() throws Exception {
        // The "userId" extra carries the room's jid, not a user's id, and the screen looks the
        // group up by it; setup() takes the activity through create, start and resume.
        info = Robolectric.buildActivity(RoomInfoActivity.class, new Intent().putExtra("userId", room.jid)).setup();
        RoomInfoActivity screen = info.get();
        // The details arrive asynchronously, so a row tapped before mucRoom is set could act on an
        // empty screen.
        waitFor("the group's details", () -> screen.mucRoom != null);
        return screen;
    }

    /**
     * Each row is whatever the adapter item's toString gives, so the assertions pin the text the
     * adapter builds rather than any view; an empty adapter gives an empty list and a null item
     * the string "null".
     */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    /**
     * The JSON object keeps key order, and the id is derived from the time, so time 1_700_000_000
     * gives id "n1700000000"; two notices with the same time would share an id, and every notice
     * carries the same userId.
     */
    private static JSONObject notice(String nickname, long time, String text) {
        JSONObject notice = new JSONObject(true);
        notice.put("id", "n" + time);
        notice.put("userId", "u1");
        notice.put("nickname", nickname);
        notice.put("time", time);
        notice.put("text", text);
        return notice;
    }

    @Test
    public void noticesShowWhoPostedThemAndTheirText() throws Exception {
        // Notices go straight into the backend room before the screen opens, so the list screen
        // has to fetch them, and they are added in the order the rows are expected.
        room.notices.add(notice("Ann", 1_700_000_000L, "Meet at 8"));
        room.notices.add(notice("Olga", 1_700_003_600L, "Bring water"));
        UiWait.tap(open().findViewById(R.id.rl_notice_list));

        NoticeListActivity notices = UiWait.open(NoticeListActivity.class, UiWait.nextStarted(NoticeListActivity.class));
        List<String> rows = rows(notices.findViewById(R.id.lv_rows));
        assertEquals(2, rows.size());
        // A row is the nickname, two spaces, a middle part left unchecked (so its time formatting
        // cannot break the test), a newline and the text.
        assertEquals(true, rows.get(0).startsWith("Ann  ") && rows.get(0).endsWith("\nMeet at 8"));
        assertEquals(true, rows.get(1).startsWith("Olga  ") && rows.get(1).endsWith("\nBring water"));
    }

    @Test
    public void ownerTurnsOnApprovalAndGroupInfoShowsItOnReturn() throws Exception {
        RoomInfoActivity screen = open();
        UiWait.tap(screen.findViewById(R.id.rl_group_manager));

        GroupManager manager = UiWait.open(GroupManager.class, UiWait.nextStarted(GroupManager.class));
        LinearLayout switches = manager.findViewById(R.id.ll_group_switches);
        // The screen builds exactly ten switches, and the approval switch is the third child, at
        // index 2; adding or reordering switches moves that index.
        assertEquals(10, switches.getChildCount());
        Switch approval = (Switch) switches.getChildAt(2);
        assertEquals("Joining needs approval", approval.getText().toString());
        UiWait.tap(approval);
        // The backend room's flag turning to 1 shows the tap alone saved the setting, with no save
        // button.
        waitFor("the switch saved", () -> room.isNeedVerify == 1);
        UiWait.toast(manager.getString(R.string.chat_saved));

        // Pausing and restarting makes the same info screen reload, and the wait checks that the
        // reloaded details carry the new approval flag.
        info.pause().stop().restart().start().resume();
        waitFor("the details loaded again", () -> screen.mucRoom.getIsNeedVerify() == 1);
    }

    @Test
    public void qrCodeCarriesTheGroupId() throws Exception {
        UiWait.tap(open().findViewById(R.id.rl_qrcode));

        QRcodeActivity card = UiWait.open(QRcodeActivity.class, UiWait.nextStarted(QRcodeActivity.class));
        assertEquals("Hikers", ((TextView) card.findViewById(R.id.tv_qrcode_name)).getText().toString());
        // The cast assumes the QR image is set as a BitmapDrawable; any other drawable type fails
        // here with a ClassCastException.
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // getPixels fills the array row by row, one ARGB int per pixel, with the bitmap width as
        // the stride, which is the layout RGBLuminanceSource reads.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // ZXing turns the pixels into luminance, binarizes them and decodes the QR symbol; if no
        // code is found, decode throws and the test fails.
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // The code must hold the room's id, not its jid.
        assertEquals(room.id, new QRCodeReader().decode(scanned).getText());
    }

    @Test
    public void searchListsTheGroupsTextMessagesWithTheWords() throws Exception {
        // The matching message has an uppercase "Lake" while the search types "lake", so the
        // search has to ignore case; setting a sender name fixes the row's "name: text" prefix.
        ChatMessage lake = XmppService.newMessage(ChatMessage.TYPE_TEXT, "Meet at the Lake");
        lake.setFromUserName("Olga");
        ChatHistoryManager.getInstance().saveMessage(me.getUserId(), room.jid, lake);
        ChatHistoryManager.getInstance().saveMessage(me.getUserId(), room.jid, XmppService.newMessage(ChatMessage.TYPE_TEXT, "Bring water"));
        // Holds the search word but belongs to another chat, so it checks the search is limited to
        // this group.
        ChatHistoryManager.getInstance().saveMessage(me.getUserId(), "someone", XmppService.newMessage(ChatMessage.TYPE_TEXT, "lake elsewhere"));
        UiWait.tap(open().findViewById(R.id.rl_search_history));

        SearchChatHistoryActivity search = UiWait.open(SearchChatHistoryActivity.class, UiWait.nextStarted(SearchChatHistoryActivity.class));
        ((EditText) search.findViewById(R.id.et_search)).setText("lake");
        // Exactly one row: the second group message lacks the word and the other chat's message is
        // left out.
        assertEquals(List.of("Olga: Meet at the Lake"), rows(search.findViewById(R.id.lv_rows)));
    }
}
