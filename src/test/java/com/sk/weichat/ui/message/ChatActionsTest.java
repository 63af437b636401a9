/*
 * Drives ChatActivity and MucChatActivity under Robolectric against a shared in-process backend,
 * checking what tapping and selecting messages does. Each test starts from reset(), which wipes
 * the server, signs Ann in, adds Bob and a group "Hikers" that Bob creates and Ann joins, stores
 * both as Ann's local contact rows, then starts the message service. stopService destroys that
 * service after each test. Messages are either planted with chats.deliver or sent from the UI. The
 * test then steps the main looper until they show in the list or on the server, taps views, and
 * reads back started intents, toasts, dialogs and the server's message log.
 */
package com.sk.weichat.ui.message;

import static com.sk.weichat.ui.message.ChatTesting.connect;
import static com.sk.weichat.ui.message.ChatTesting.contact;
import static com.sk.weichat.ui.message.ChatTesting.nextClick;
import static com.sk.weichat.ui.message.ChatTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.ui.message.multi.RoomReadListActivity;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.view.ChatContentView;
import com.sk.weichat.xmpp.XmppService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.ChatApi;
import backend.UserRecord;
import testing.SignedIn;
import testing.UiWait;

/**
 * What the chat's messages do: a voice clip plays and sends its read receipt; a link or a link card
 * opens the web page; in a group, who read a message; the multi-select menu forwards (merged),
 * deletes and saves images; the group chat's top hint, more panel, refresh and last-screenshot
 * offer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActionsTest {
    /**
     * Obtained through BackendServer.shared() and only reset per test, so a test must not rely on
     * data another test left behind.
     */
    private static BackendServer server;
    /**
     * Created by connect() in reset and destroyed in stopService, so every test body runs with a
     * connected service.
     */
    private ServiceController<XmppService> service;
    private ChatApi chats;
    private User me;
    private UserRecord bob;
    /**
     * Ann's stored contact row for Bob, passed as the "friend" extra whenever the single chat is
     * opened.
     */
    private Friend bobRow;
    /**
     * room.jid serves both as the group contact's userId and as the toUserId of every group
     * message checked below.
     */
    private ChatApi.Room room;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() throws Exception {
        // Clears the previous test's users and messages before new ones are made, so the same
        // phone numbers can be reused in every test.
        server.reset();
        chats = server.api(ChatApi.class);
        me = SignedIn.as(server, "13800000031", "Ann", 0);
        bob = server.state().addUser("86", "13800000032", "pw", "Bob", 1);
        bobRow = contact(me.getUserId(), bob.userId, "Bob", 0, null);
        room = chats.addRoom(server.state(), bob.userId, "Hikers", false);
        // Ann is added as a member of Bob's group on the server side, so group deliveries and
        // group sends involve her.
        chats.addMember(server.state(), room, me.getUserId(), 3);
        // Group contact row: roomFlag 1, keyed by the jid and carrying the room id.
        contact(me.getUserId(), room.jid, "Hikers", 1, room.id);
        // Started last, after both contact rows exist, and returns only once the service reports
        // connected.
        service = connect();
    }

    @After
    public void stopService() {
        service.destroy();
    }

    /** The message's row as the chat shows it. */
    private static View row(ChatContentView messages, int position) {
        // position is an adapter position, but getChildAt counts only laid-out rows, so the first
        // visible position is subtracted. For example, position 1 with nothing scrolled waits for
        // at least two children and returns child 1.
        UiWait.until(() -> messages.getChildCount() > position - messages.getFirstVisiblePosition());
        return messages.getChildAt(position - messages.getFirstVisiblePosition());
    }

    private ChatActivity chatWithBob() throws Exception {
        // setup() takes the activity through to resumed, so it loads the history stored for Bob
        // before the test inspects the list.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("friend", bobRow)).setup().get();
        return chat;
    }

    @Test
    public void voiceClipPlaysAndSendsItsReadReceipt() throws Exception {
        // Delivered before the chat opens, so it is already in the history as unread. The returned
        // JSON keeps the packetId that the read receipt must echo.
        JSONObject clip = chats.deliver(server.state(), bob.userId, me.getUserId(), false, ChatMessage.TYPE_VOICE, "http://127.0.0.1:1/clip.amr");
        ChatActivity chat = chatWithBob();
        ChatContentView messages = chat.findViewById(R.id.chat_content_view);
        waitFor("the clip", () -> messages.chatMessages.size() == 1);

        View row = row(messages, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat_unread).getVisibility());
        UiWait.tap(row.findViewById(R.id.chat_voice));
        assertEquals(View.GONE, row.findViewById(R.id.chat_unread).getVisibility());
        // playingVoicePosition is static on ChatContentView and holds the list position of the
        // clip now playing, which is 0 for the only message.
        assertEquals(0, ChatContentView.playingVoicePosition);
        // Entry 0 of the server log is the delivered clip, so the receipt is entry 1, addressed
        // back to Bob, with the clip's packetId as its content.
        waitFor("the read receipt", () -> chats.messages().size() == 2);
        JSONObject receipt = chats.messages().get(1);
        assertEquals(ChatMessage.TYPE_READ, receipt.getIntValue("type"));
        assertEquals(bob.userId, receipt.getString("toUserId"));
        assertEquals(clip.getString("packetId"), receipt.getString("content"));
    }

    @Test
    public void linkInTextAndLinkCardOpenTheWebPage() throws Exception {
        // The URL sits inside other words, so the test checks that the link part alone is passed
        // as the page's url.
        JSONObject text = chats.deliver(server.state(), bob.userId, me.getUserId(), false, ChatMessage.TYPE_TEXT, "look: https://example.org/trip");
        // A TYPE_LINKS message carries a JSON array of cards as its content; this one holds a
        // single card titled Maps.
        chats.deliver(server.state(), bob.userId, me.getUserId(), false, ChatMessage.TYPE_LINKS, "[{\"title\":\"Maps\",\"url\":\"https://example.org/maps\"}]");
        ChatActivity chat = chatWithBob();
        ChatContentView messages = chat.findViewById(R.id.chat_content_view);
        waitFor("the text and the card", () -> messages.chatMessages.size() == 2);

        UiWait.tap(row(messages, 0).findViewById(R.id.chat_content));
        // getNextStartedActivity consumes the intent it returns, so the later call for the card
        // sees only the card's intent.
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/trip", page.getStringExtra("url"));
        // These extras tie the opened page to the chat message: the isChat flag, the sender and
        // the message's packetId.
        assertTrue(page.getBooleanExtra("isChat", false));
        assertEquals(bob.userId, page.getStringExtra("fromUserId"));
        assertEquals(text.getString("packetId"), page.getStringExtra("messageId"));

        // Each card in the array becomes one child of chat_links, so child 0 is the Maps card.
        ViewGroup cards = row(messages, 1).findViewById(R.id.chat_links);
        assertEquals("Maps", ((TextView) cards.getChildAt(0).findViewById(R.id.textimg_title_tv)).getText().toString());
        UiWait.tap(cards.getChildAt(0));
        assertEquals("https://example.org/maps", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void groupMessageShowsWhoReadIt() throws Exception {
        // The group chat is opened by jid with isGroupChat set, and the message is sent by typing
        // and tapping send.
        MucChatActivity chat = Robolectric.buildActivity(MucChatActivity.class, new Intent()
                .putExtra("userId", room.jid).putExtra("nickName", "Hikers").putExtra("isGroupChat", true)).setup().get();
        ((TextView) chat.findViewById(R.id.et_chat_input)).setText("who is coming?");
        UiWait.tap(chat.findViewById(R.id.btn_chat_send));
        waitFor("the message on the server", () -> chats.messages().size() == 1);
        String packetId = chats.messages().get(0).getString("packetId");
        // Bob's receipt goes to the group (the true flag), and its content names Ann's message by
        // packetId.
        chats.deliver(server.state(), bob.userId, room.jid, true, ChatMessage.TYPE_READ, packetId);
        // Waits until the service has stored Bob's read record for that packet, so the read list
        // has someone to show.
        waitFor("Bob's receipt", () -> !ChatHistoryManager.getInstance().queryReadMessages(me.getUserId(), room.jid, packetId, 0).isEmpty());

        ChatContentView messages = chat.findViewById(R.id.chat_content_view);
        UiWait.tap(row(messages, 0).findViewById(R.id.chat_read_list));
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(RoomReadListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(packetId, next.getStringExtra("packetId"));
        assertEquals(room.jid, next.getStringExtra("roomId"));

        // Built from the very intent the chat started, so it receives the packetId and roomId
        // asserted above.
        RoomReadListActivity readers = Robolectric.buildActivity(RoomReadListActivity.class, next).setup().get();
        RecyclerView list = readers.findViewById(R.id.fragment_list_recyview);
        assertEquals(1, list.getAdapter().getItemCount());
        // The test never lays out the RecyclerView, so a holder is created and bound by hand to
        // read row 0's nickname.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("Bob", ((TextView) holder.itemView.findViewById(R.id.nick_name_tv)).getText().toString());
    }

    @Test
    public void selectedMessagesAreForwardedMergedDeletedAndSaved() throws Exception {
        ChatActivity chat = chatWithBob();
        ChatContentView messages = chat.findViewById(R.id.chat_content_view);
        // sendMessage takes a built message directly, skipping the input box. Both messages go
        // from Ann to Bob, filling server entries 0 and 1.
        chat.sendMessage(XmppService.newMessage(ChatMessage.TYPE_TEXT, "first"));
        chat.sendMessage(XmppService.newMessage(ChatMessage.TYPE_TEXT, "second"));
        waitFor("both sent", () -> chats.messages().size() == 2);

        // nothing selected: forwarding is refused
        messages.setMoreSelected(true);
        // With select mode on but nothing picked, the forward-merge choice must show the
        // name_connot_null toast and start no activity.
        UiWait.tap(chat.findViewById(R.id.chat_more_select_menu));
        UiWait.tap(ShadowDialog.getLatestDialog().findViewById(R.id.more_select_forward_merge));
        assertEquals(chat.getString(R.string.name_connot_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chat).getNextStartedActivity());

        // select both by long press and taps, forward them merged to the group
        messages.setMoreSelected(false);
        messages.getOnItemLongClickListener().onItemLongClick(messages, row(messages, 0), 0, 0);
        // While in select mode, a tap on row 1 adds it to the selection, giving two selected
        // messages.
        messages.performItemClick(row(messages, 1), 1, 1);
        assertEquals(2, messages.getSelectedMessages().size());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_more_select_bar).getVisibility());
        // The menu button was tapped moments ago, so the wait lets the click filter accept the
        // next tap.
        nextClick();
        UiWait.tap(chat.findViewById(R.id.chat_more_select_menu));
        UiWait.tap(ShadowDialog.getLatestDialog().findViewById(R.id.more_select_forward_merge));
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(InstantMessageActivity.class.getName(), forward.getComponent().getClassName());
        assertTrue(forward.getBooleanExtra("IS_MORE_SELECTED_INSTANT", false));
        assertTrue(forward.getBooleanExtra("IS_SINGLE_OR_MERGE", false));

        InstantMessageActivity targets = Robolectric.buildActivity(InstantMessageActivity.class, forward).setup().get();
        ListView list = targets.findViewById(R.id.lv_instant);
        // The target list holds the two stored contacts: Bob and the Hikers group.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1); // the group
        // Confirming in the popup sends one merged message, which becomes server entry 2.
        UiWait.tap(targets.confirmWindow.getContentView().findViewById(R.id.btn_send));
        waitFor("the merged message", () -> chats.messages().size() == 3);
        JSONObject merged = chats.messages().get(2);
        assertEquals(room.jid, merged.getString("toUserId"));
        // Merged content lists each message as the sender's nickname, a colon and the text, joined
        // by newlines.
        assertEquals("Ann: first\nAnn: second", merged.getString("content"));
        // Forwarding ends select mode, so the next long press starts a fresh selection.
        assertFalse(messages.isMoreSelected());

        // delete the first
        messages.getOnItemLongClickListener().onItemLongClick(messages, row(messages, 0), 0, 0);
        nextClick();
        UiWait.tap(chat.findViewById(R.id.chat_more_select_menu));
        UiWait.tap(ShadowDialog.getLatestDialog().findViewById(R.id.more_select_delete));
        // Deleting removes the message from the stored history as well as from the list: one of
        // the two messages to Bob remains.
        assertEquals(1, ChatHistoryManager.getInstance().getMessages(me.getUserId(), bob.userId).size());
        // The remaining "second" message moves up to position 0.
        assertEquals("second", messages.chatMessages.get(0).getContent());

        // save the selected images
        File image = File.createTempFile("shot", ".jpg");
        // Three bytes are enough for the file to exist. Sent as an image, the file's path is the
        // message content.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        chat.sendMessage(XmppService.newMessage(ChatMessage.TYPE_IMAGE, image.getAbsolutePath()));
        // The image lands at list position 1, after the remaining text, and the long press selects
        // it alone.
        messages.getOnItemLongClickListener().onItemLongClick(messages, row(messages, 1), 1, 1);
        nextClick();
        UiWait.tap(chat.findViewById(R.id.chat_more_select_menu));
        UiWait.tap(ShadowDialog.getLatestDialog().findViewById(R.id.more_select_save));
        // Saving asks for confirmation in a second dialog, which is the latest one after the menu.
        UiWait.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertFalse(messages.isMoreSelected());
        // The success toast comes later, so the test waits for it instead of asserting it at once.
        waitFor("the image saved", () -> ShadowToast.showedToast(chat.getString(R.string.save_image_success)));
    }

    @Test
    public void groupChatHintPanelRefreshAndScreenshot() throws Exception {
        // Delivered to the group before the chat opens, so the group's contact row counts one
        // unread message.
        chats.deliver(server.state(), bob.userId, room.jid, true, ChatMessage.TYPE_TEXT, "hello all");
        waitFor("the unread message", () -> com.sk.weichat.db.dao.ChatMessageDao.getInstance()
                .getFriend(me.getUserId(), room.jid).getUnReadNum() == 1);
        File shot = File.createTempFile("screen", ".png");
        // The bytes begin with the PNG signature. The path is stored under screen_shots before the
        // chat opens, so the screenshot offer has a file to send.
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "screen_shots", shot.getAbsolutePath());

        MucChatActivity chat = Robolectric.buildActivity(MucChatActivity.class, new Intent()
                .putExtra("userId", room.jid).putExtra("nickName", "Hikers").putExtra("isGroupChat", true)).setup().get();
        TextView hint = chat.findViewById(R.id.chat_top_hint);
        // With one unread message waiting, the top hint is visible, and a tap hides it.
        assertEquals(View.VISIBLE, hint.getVisibility());
        UiWait.tap(hint);
        assertEquals(View.GONE, hint.getVisibility());

        // The more panel is shown by hand, and a tap on the input box must close it.
        chat.chatBottomView.getMorePanel().setVisibility(View.VISIBLE);
        UiWait.tap(chat.findViewById(R.id.et_chat_input));
        assertEquals(View.GONE, chat.chatBottomView.getMorePanel().getVisibility());

        chat.findViewById(R.id.chat_refresh).setVisibility(View.VISIBLE); // what shows it is absent (README)
        UiWait.tap(chat.findViewById(R.id.chat_refresh));
        // A refresh must leave exactly the one group message, not load it twice.
        assertEquals(1, ((ChatContentView) chat.findViewById(R.id.chat_content_view)).chatMessages.size());

        // The screenshot bar is shown by hand. Sending hides it and uploads the file, so the
        // message content is a URL on the test server.
        chat.chatBottomView.getmShotsLl().setVisibility(View.VISIBLE);
        UiWait.tap(chat.findViewById(R.id.tv_shots_send));
        assertEquals(View.GONE, chat.chatBottomView.getmShotsLl().getVisibility());
        // Entry 0 of the server log is Bob's delivered message, so the screenshot is entry 1.
        waitFor("the screenshot in the group", () -> chats.messages().size() == 2);
        JSONObject sent = chats.messages().get(1);
        assertEquals(ChatMessage.TYPE_IMAGE, sent.getIntValue("type"));
        assertEquals(room.jid, sent.getString("toUserId"));
        assertTrue(sent.getString("content").startsWith(server.baseUrl()));
    }
}
