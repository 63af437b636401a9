/*
 * Shows one conversation and sends into it. onCreate reads the conversation from the intent
 * through readIntent, which MucChatActivity overrides, binds the views, and routes each button
 * click through ClickFilterAspect into one of the static aroundBody methods. It also registers a
 * broadcast receiver and the EventBus, so new messages and multi-select actions reload the list.
 * While the screen is resumed, XmppService.openChatId names this conversation and its messages are
 * marked read. Every change ends in loadMessages, which replaces the list with the whole stored
 * history.
 */
package com.sk.weichat.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.broadcast.ChatBroadcasts;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.helper.FileUploader;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.multi.RoomInfoActivity;
import com.sk.weichat.view.ChatBottomView;
import com.sk.weichat.view.ChatContentView;
import com.sk.weichat.xmpp.XmppService;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * A conversation with one user (extra "friend") or, as MucChatActivity, with a group (extras userId =
 * the room jid, nickName, isGroupChat). Shows the stored messages, sends what is typed through the
 * message service, reloads when a message of this conversation arrives, and runs the multi-select
 * actions (forward, delete, save images).
 */
public class ChatActivity extends BaseActivity implements ChatContentView.OnMoreSelectedListener {
    /**
     * One static part per button, built in the static block; each click makes a fresh join point
     * from the matching one.
     */
    private static JoinPoint.StaticPart sendJoinPoint;
    private static JoinPoint.StaticPart backJoinPoint;
    private static JoinPoint.StaticPart infoJoinPoint;
    private static JoinPoint.StaticPart menuJoinPoint;
    private static JoinPoint.StaticPart exitSelectJoinPoint;

    protected Friend friend;
    protected String chatId;
    protected String chatName;
    protected boolean isGroupChat;
    protected String loginUserId;
    public ChatContentView chatContentView;
    public ChatBottomView chatBottomView;
    public TextView topHintView;
    protected View moreSelectBar;

    /**
     * A broadcast without a chat id reloads whichever conversation is open; one carrying another
     * conversation's id is ignored.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra(ChatBroadcasts.EXTRA_CHAT_ID);
            if (id == null || id.equals(chatId)) {
                loadMessages();
            }
        }
    };

    static {
        Factory factory = new Factory("ChatActivity.java", ChatActivity.class);
        sendJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "sendText", "com.sk.weichat.ui.message.ChatActivity", "", "", "", "void"), 1);
        backJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "back", "com.sk.weichat.ui.message.ChatActivity", "", "", "", "void"), 2);
        infoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "openInfo", "com.sk.weichat.ui.message.ChatActivity", "", "", "", "void"), 3);
        menuJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "showMoreSelectMenu", "com.sk.weichat.ui.message.ChatActivity", "", "", "", "void"), 4);
        exitSelectJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "exitMoreSelected", "com.sk.weichat.ui.message.ChatActivity", "", "", "", "void"), 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user, the screen sets no layout and registers nothing; onDestroy and
        // MucChatActivity test chatContentView to detect this case.
        if (coreManager.getSelf() == null) {
            return;
        }
        loginUserId = coreManager.getSelf().getUserId();
        // Must run before the views are bound, because the title and setChat need chatName, chatId
        // and isGroupChat.
        readIntent(getIntent());
        setContentView(R.layout.activity_chat);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.tv_title_center)).setText(chatName);
        topHintView = findViewById(R.id.chat_top_hint);
        moreSelectBar = findViewById(R.id.chat_more_select_bar);
        chatBottomView = findViewById(R.id.chat_bottom_view);
        chatContentView = findViewById(R.id.chat_content_view);
        chatContentView.setChat(coreManager.getSelf(), chatId, isGroupChat);
        chatContentView.setOnMoreSelectedListener(this);

        // Each button's click builds a join point from its static part and passes the activity and
        // that join point, in an invoker closure, to aroundClick.
        findViewById(R.id.btn_chat_send).setOnClickListener(v -> aroundClick(new ChatActivityAInvoker(new Object[]{this, Factory.makeJP(sendJoinPoint, this, this, v)})));
        findViewById(R.id.iv_title_left).setOnClickListener(v -> aroundClick(new ChatActivityBInvoker(new Object[]{this, Factory.makeJP(backJoinPoint, this, this, v)})));
        findViewById(R.id.iv_title_right).setOnClickListener(v -> aroundClick(new ChatActivityCInvoker(new Object[]{this, Factory.makeJP(infoJoinPoint, this, this, v)})));
        findViewById(R.id.chat_more_select_menu).setOnClickListener(v -> aroundClick(new ChatActivityDInvoker(new Object[]{this, Factory.makeJP(menuJoinPoint, this, this, v)})));
        findViewById(R.id.chat_more_select_exit).setOnClickListener(v -> aroundClick(new ChatActivityEInvoker(new Object[]{this, Factory.makeJP(exitSelectJoinPoint, this, this, v)})));

        // Registered only after chatContentView is set, which is what lets onDestroy use
        // chatContentView to decide whether to unregister.
        registerReceiver(updateReceiver, ChatBroadcasts.getIntentFilter());
        EventBus.getDefault().register(this);
        loadMessages();
    }

    /**
     * Links the closure with the same constant every click listener here uses, then lets
     * ClickFilterAspect run it.
     */
    private static void aroundClick(org.aspectj.runtime.internal.AroundClosure closure) {
        ClickFilterAspect.aspectOf().aroundClick(closure.linkClosureAndJoinPoint(69648));
    }

    /** Single chat: the friend; group chat: userId (room jid), nickName, isGroupChat. */
    protected void readIntent(Intent intent) {
        // A serialized friend wins, and its room flag decides group or single chat; otherwise the
        // extras name the conversation and the friend is looked up by the login user and chatId.
        friend = (Friend) intent.getSerializableExtra("friend");
        if (friend != null) {
            chatId = friend.getUserId();
            chatName = friend.getShowName();
            isGroupChat = friend.getRoomFlag() != 0;
        } else {
            chatId = intent.getStringExtra("userId");
            chatName = intent.getStringExtra("nickName");
            isGroupChat = intent.getBooleanExtra("isGroupChat", false);
            friend = ChatMessageDao.getInstance().getFriend(loginUserId, chatId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume and cleared on pause, so the id names a conversation only while its screen
        // is in front; reopening also marks the stored messages read.
        if (chatId != null) {
            XmppService.openChatId = chatId;
            ChatMessageDao.getInstance().markRead(loginUserId, chatId);
        }
    }

    @Override
    protected void onPause() {
        // Another chat screen may already have set its own id; the check leaves that id in place.
        if (chatId != null && chatId.equals(XmppService.openChatId)) {
            XmppService.openChatId = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early for a missing user. The receiver was never registered
        // then, and unregisterReceiver would throw.
        if (chatContentView != null) {
            unregisterReceiver(updateReceiver);
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void loadMessages() {
        // Replaces the whole list on every call instead of appending.
        chatContentView.setData(ChatHistoryManager.getInstance().getMessages(loginUserId, chatId));
    }

    /** Stores the message in this conversation and hands it to the message service. */
    public void sendMessage(ChatMessage message) {
        // Reloads afterwards so the sent message appears at once.
        coreManager.sendChatMessage(chatId, message);
        loadMessages();
    }

    /**
     * Send button: empty or whitespace-only input sends nothing; otherwise the field is cleared
     * and the trimmed text goes out as a text message.
     */
    static void aroundBodyA(ChatActivity activity, JoinPoint joinPoint) {
        String text = activity.chatBottomView.getInput().getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        activity.chatBottomView.getInput().setText("");
        activity.sendMessage(XmppService.newMessage(ChatMessage.TYPE_TEXT, text));
    }

    static void aroundBodyB(ChatActivity activity, JoinPoint joinPoint) {
        activity.finish();
    }

    /** The group's info for a group chat, the user's profile for a single chat. */
    static void aroundBodyC(ChatActivity activity, JoinPoint joinPoint) {
        Intent intent = new Intent();
        if (activity.isGroupChat) {
            intent.setClass(activity, RoomInfoActivity.class);
        } else {
            // The profile screen is opened by explicit class name; both branches pass chatId as
            // the userId extra.
            intent.setClassName("org.lornelia.littlemask", "org.lornelia.littlemask.ui.UserInfoActivity");
        }
        intent.putExtra("userId", activity.chatId);
        activity.startActivity(intent);
    }

    static void aroundBodyD(ChatActivity activity, JoinPoint joinPoint) {
        activity.chatContentView.showMoreSelectMenu();
    }

    static void aroundBodyE(ChatActivity activity, JoinPoint joinPoint) {
        activity.chatContentView.setMoreSelected(false);
    }

    @Override
    public void onMoreSelectedChanged(boolean moreSelected) {
        moreSelectBar.setVisibility(moreSelected ? View.VISIBLE : View.GONE);
        chatBottomView.setVisibility(moreSelected ? View.GONE : View.VISIBLE);
    }

    /** Uploads the image file, then sends it as an image message; a missing file sends nothing. */
    public void sendImage(File file) {
        // Also returns for a directory.
        if (!file.isFile()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", loginUserId);
        String url = coreManager.getConfig().uploadUrl;
        // The upload runs off the main thread; the message is sent back on the UI thread because
        // sendMessage reloads views.
        new Thread(() -> {
            String result = new FileUploader().upload(url, params, Collections.singletonList(file.getAbsolutePath()));
            String imageUrl = null;
            try {
                // Expects data.images with originalUrl on its first entry; a malformed body, a
                // missing key or an empty array throws, so imageUrl stays null.
                JSONArray images = JSON.parseObject(result).getJSONObject("data").getJSONArray("images");
                imageUrl = images.getJSONObject(0).getString("originalUrl");
            } catch (RuntimeException ignored) {
                // not uploaded: nothing to send
            }
            // Copied into an effectively final local so the UI lambda can capture it.
            String sent = imageUrl;
            if (sent != null) {
                runOnUiThread(() -> sendMessage(XmppService.newMessage(ChatMessage.TYPE_IMAGE, sent)));
            }
        }).start();
    }

    /** The multi-select menu's delete and save actions end here (MoreSelectedDeleteListener, SaveImageCallback). */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(MoreSelectedEvent event) {
        // Ignores events from the other kind of chat and events that arrive with no active
        // selection. "MoreSelectedEmail" and any other name only end the selection.
        if (event.isGroupChat() != isGroupChat || !chatContentView.isMoreSelected()) {
            return;
        }
        if ("MoreSelectedDelete".equals(event.getName())) {
            for (ChatMessage message : chatContentView.getSelectedMessages()) {
                // Deletes each selected message by its packet id from this conversation's history;
                // the reload below shows the result.
                ChatHistoryManager.getInstance().deleteMessage(loginUserId, chatId, message.getPacketId());
            }
        }
        chatContentView.setMoreSelected(false);
        loadMessages();
    }

    /** The selected messages go to the target picked in InstantMessageActivity. */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventMoreSelectedForward event) {
        // Only a screen with an active selection forwards anything.
        if (!chatContentView.isMoreSelected()) {
            return;
        }
        List<ChatMessage> selected = chatContentView.getSelectedMessages();
        // Merge joins the selection into one text message with one "sender: content" line per
        // message, for example two messages give "A: hi\nB: ok". Otherwise each message is sent as
        // a fresh copy.
        if (event.isMerge()) {
            StringBuilder lines = new StringBuilder();
            for (ChatMessage message : selected) {
                lines.append(lines.length() == 0 ? "" : "\n").append(message.getFromUserName()).append(": ").append(message.getContent());
            }
            coreManager.sendChatMessage(event.getToUserId(), XmppService.newMessage(ChatMessage.TYPE_TEXT, lines.toString()));
        } else {
            for (ChatMessage message : selected) {
                coreManager.sendChatMessage(event.getToUserId(), InstantMessageActivity.copyOf(message));
            }
        }
        chatContentView.setMoreSelected(false);
        loadMessages();
    }
}
