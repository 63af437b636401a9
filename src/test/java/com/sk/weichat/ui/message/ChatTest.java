/*
 * Runs one round trip of a single chat under Robolectric. Ann signs in, Bob is added and stored as
 * her contact, and the message service connects before ChatActivity opens. Typing and tapping send
 * must put one message on the server, from Ann to Bob, and clear the input. A message the server
 * then delivers from Bob must appear after it in the open chat's list.
 */
package com.sk.weichat.ui.message;

import static com.sk.weichat.ui.message.ChatTesting.connect;
import static com.sk.weichat.ui.message.ChatTesting.contact;
import static com.sk.weichat.ui.message.ChatTesting.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.view.ChatContentView;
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

import backend.BackendServer;
import backend.ChatApi;
import backend.UserRecord;
import testing.SignedIn;
import testing.UiWait;

/**
 * A single chat through the message service: what the user types goes to the server for the friend,
 * and what the friend sends arrives in the open chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static BackendServer server;
    private ServiceController<XmppService> service;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        // Only the server is reset here, because the users, the contact and the service are all
        // created inside the test.
        server.reset();
    }

    @After
    public void stopService() {
        // service stays null if the test fails before connect(), so only a started service is
        // destroyed.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void sendsToTheFriendAndShowsTheFriendsReply() throws Exception {
        User me = SignedIn.as(server, "13800000001", "Ann", 0);
        UserRecord bob = server.state().addUser("86", "13800000002", "pw", "Bob", 1);
        Friend friend = contact(me.getUserId(), bob.userId, "Bob", 0, null);
        // Connected after the contact row is stored, and blocks until the service reports
        // connected.
        service = connect();

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("friend", friend).putExtra("isserch", false)).setup().get();
        EditText input = chat.findViewById(R.id.et_chat_input);
        input.setText("hello Bob");
        UiWait.tap(chat.findViewById(R.id.btn_chat_send));

        ChatApi chats = server.api(ChatApi.class);
        waitFor("the message on the server", () -> chats.messages().size() == 1);
        JSONObject sent = chats.messages().get(0);
        assertEquals(me.getUserId(), sent.getString("fromUserId"));
        assertEquals(bob.userId, sent.getString("toUserId"));
        assertEquals("hello Bob", sent.getString("content"));
        // A successful send leaves the input box empty.
        assertEquals("", input.getText().toString());

        chats.deliver(server.state(), bob.userId, me.getUserId(), false, ChatMessage.TYPE_TEXT, "hi Ann");
        ChatContentView messages = chat.findViewById(R.id.chat_content_view);
        // The reply reaches the open chat through the connected service. The list then holds the
        // sent message first and the reply second.
        waitFor("the reply in the chat", () -> messages.chatMessages.size() == 2);
        assertEquals("hello Bob", messages.chatMessages.get(0).getContent());
        assertEquals("hi Ann", messages.chatMessages.get(1).getContent());
        assertEquals(bob.userId, messages.chatMessages.get(1).getFromUserId());
    }
}
