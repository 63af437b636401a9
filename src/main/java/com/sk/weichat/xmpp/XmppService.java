/*
 * Runs a one-second poll on the main looper: pollTask calls poll and reposts itself until the
 * service stops, and poll skips while a request is in flight. Each successful pull marks the
 * service connected and registers it with AppContext on the first success after any other state.
 * It then stores new messages through receive and saves the returned sequence number as the next
 * starting point. joinedRooms is seeded from the stored groups and grown by joinRoom; it decides
 * both which groups are pulled and whether a sent message is a group message. EventBus events add
 * joined groups and send join requests.
 */
package com.sk.weichat.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.bean.EventCreateGroupFriend;
import com.sk.weichat.bean.EventSendVerifyMsg;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.broadcast.ChatBroadcasts;
import com.sk.weichat.broadcast.GroupBroadcasts;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.SystemUnreadDao;
import com.sk.weichat.ui.base.AppContext;
import com.sk.weichat.util.PreferenceUtil;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Call;

import org.lornelia.MIAN.bean.LastSystemItemMsg;

/**
 * The app's message service: it keeps the logged-in user connected to the message server (the
 * backend's chat endpoints), sends the messages AppContext hands it and fetches the messages sent
 * to the user and to the groups joined, every {@link #POLL_MILLIS}. Received messages are stored in
 * the user's conversations and announced with ChatBroadcasts; system messages (likes, comments, album
 * requests ...) are counted as unread of their kind instead and posted to the message centre.
 * <p>
 * {@link #connectionState}: 0 not started, 1 connecting, 2 connected, 3 offline (the last fetch
 * failed; it keeps trying).
 */
public class XmppService extends Service implements AppContext.MessageService {
    private static final String TAG = "XmppService";
    public static final long POLL_MILLIS = 1000;
    /** The kinds of system message (likes, comments, album requests ...) the message centre lists. */
    private static final Set<Integer> SYSTEM_MESSAGE_TYPES = Set.of(11, 307, 306, 301, 305, 302, 10, 12);

    /**
     * Static, so it is shared and readable without a service instance; onCreate sets 1, pull
     * results set 2 or 3, and onDestroy sets 0.
     */
    public static int connectionState = 0;
    /** The conversation the chat screen shows (its messages arrive read), or null. */
    public static String openChatId;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Group jids; insertion order keeps the rooms parameter stable between polls, and a jid added
     * twice is kept once.
     */
    private final Set<String> joinedRooms = new LinkedHashSet<>();
    private AppContext coreManager;
    private String userId;
    /**
     * True from sending a pull until its callback, so a slow answer never overlaps a second
     * request.
     */
    private boolean pulling;
    /**
     * Set only in onDestroy; pull callbacks that arrive afterwards are ignored, and no further
     * poll or resend is scheduled.
     */
    private boolean stopped;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            poll();
            // Rescheduling after poll keeps one pending run at a time, which removeCallbacks in
            // onDestroy drops.
            if (!stopped) {
                handler.postDelayed(this, POLL_MILLIS);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        coreManager = AppContext.of(this);
        User self = coreManager.getSelf();
        if (self == null) {
            // With no logged-in user there is nothing to poll, so the service stops before
            // registering or scheduling anything.
            stopSelf();
            return;
        }
        userId = self.getUserId();
        connectionState = 1;
        // Groups saved before are rejoined, so their messages are pulled from the first poll.
        for (Friend room : ChatMessageDao.getInstance().getAllRooms(userId)) {
            joinedRooms.add(room.getUserId());
        }
        EventBus.getDefault().register(this);
        handler.post(pollTask);
    }

    @Override
    public void onDestroy() {
        stopped = true;
        handler.removeCallbacks(pollTask);
        // The check is needed because a service stopped in onCreate never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (coreManager != null) {
            coreManager.setMessageService(null);
        }
        connectionState = 0;
        super.onDestroy();
    }

    @Override
    public boolean isConnected() {
        return connectionState == 2;
    }

    private String seqKey() {
        // One sequence key per user, so switching accounts doesn't resume from another user's
        // position.
        return "chat_seq" + userId;
    }

    private void poll() {
        String token = coreManager.getSelfStatus().accessToken;
        if (pulling || token == null) {
            return;
        }
        pulling = true;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        // Pulls start from the stored sequence number, which is 0 before the first successful pull
        // for this user.
        params.put("since", PreferenceUtil.getString(this, seqKey(), "0"));
        // Group jids are joined by commas, e.g. "g1,g2", and the value is empty when no group is
        // joined.
        params.put("rooms", String.join(",", joinedRooms));
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().chatPullUrl).params(params).build()
                .execute(new HttpCallback<PullResult>(PullResult.class) {
                    @Override
                    public void onResult(HttpResponse<PullResult> result) {
                        pulling = false;
                        if (stopped) {
                            return;
                        }
                        // A refused or empty answer counts as offline; the next poll tries again.
                        if (result.getResultCode() != 1 || result.getData() == null) {
                            connectionState = 3;
                            return;
                        }
                        // Registration with AppContext happens only on the change to connected,
                        // not on every pull.
                        if (connectionState != 2) {
                            connectionState = 2;
                            coreManager.setMessageService(XmppService.this);
                        }
                        receive(result.getData());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        pulling = false;
                        if (!stopped) {
                            connectionState = 3;
                        }
                    }
                });
    }

    private void receive(PullResult result) {
        for (ChatMessage message : result.getMessages()) {
            if (SYSTEM_MESSAGE_TYPES.contains(message.getType())) {
                receiveSystemMessage(message);
                continue;
            }
            // Group messages file under the group and others under the sender: a message from u1
            // to joined group g1 gives g1, and one from u2 to this user gives u2.
            String withUserId = joinedRooms.contains(message.getToUserId()) ? message.getToUserId() : message.getFromUserId();
            // A packetId already in this user's history is skipped, so a message pulled twice is
            // stored, counted and announced once.
            if (ChatHistoryManager.getInstance().getMessage(userId, message.getPacketId()) == null) {
                ChatHistoryManager.getInstance().saveMessage(userId, withUserId, message);
                // Read receipts and messages of the open conversation add no unread.
                if (message.getType() != ChatMessage.TYPE_READ && !withUserId.equals(openChatId)) {
                    ChatMessageDao.getInstance().addUnread(userId, withUserId);
                }
                ChatBroadcasts.notifyUpdate(this, withUserId);
            }
        }
        // Saved only after every message is handled, so the next pull starts past this batch.
        PreferenceUtil.putString(this, seqKey(), String.valueOf(result.getSeq()));
    }

    /** A system message: one more unread of its kind, announced to the message centre's list. */
    private void receiveSystemMessage(ChatMessage message) {
        // The count is raised before it is read, so the posted item carries the new total.
        SystemUnreadDao.getInstance().addUnread(message.getType(), userId);
        EventBus.getDefault().post(new LastSystemItemMsg(message.getType(), message.getContent(), message.getTimeSend(),
                SystemUnreadDao.getInstance().getUnreadCount(message.getType(), userId)));
    }

    @Override
    public void sendChatMessage(String toUserId, ChatMessage message) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", toUserId);
        // The group flag comes from joinedRooms, so a group must be joined before messages to it
        // go as group messages.
        params.put("isGroup", joinedRooms.contains(toUserId) ? "1" : "0");
        params.put("packetId", message.getPacketId());
        params.put("type", String.valueOf(message.getType()));
        params.put("content", message.getContent() == null ? "" : message.getContent());
        params.put("fromUserName", message.getFromUserName() == null ? "" : message.getFromUserName());
        params.put("timeSend", String.valueOf(message.getTimeSend()));
        params.put("fileSize", String.valueOf(message.getFileSize()));
        params.put("isReadDel", String.valueOf(message.getIsReadDel()));
        HttpClientManager.newRequestBuilder().url(coreManager.getConfig().chatSendUrl).params(params).build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResult(HttpResponse<Void> result) {
                        // A refusal is only logged, and the message is not sent again.
                        if (result.getResultCode() != 1) {
                            Log.w(TAG, "message " + message.getPacketId() + " refused: " + result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        connectionState = 3;
                        if (!stopped) {
                            // A failed request is sent again after POLL_MILLIS with the same
                            // packetId, and this repeats until a request gets an answer or the
                            // service stops.
                            handler.postDelayed(() -> sendChatMessage(toUserId, message), POLL_MILLIS);
                        }
                    }
                });
    }

    @Override
    public void joinRoom(String roomJid, long lastTimeSend) {
        // Adding the jid is all that joining does here; the next poll includes the room.
        joinedRooms.add(roomJid);
    }

    /** A new message from the logged-in user: a fresh packetId and the current time. */
    public static ChatMessage newMessage(int type, String content) {
        ChatMessage message = new ChatMessage();
        // The UUID without dashes gives 32 hex characters; timeSend is in seconds, like the other
        // timestamps here.
        message.setPacketId(UUID.randomUUID().toString().replace("-", ""));
        message.setType(type);
        message.setContent(content);
        message.setTimeSend(System.currentTimeMillis() / 1000);
        return message;
    }

    /** The user joined a group: it becomes one of the user's groups and is joined. */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventCreateGroupFriend event) {
        MucRoom room = event.getRoom();
        Friend friend = new Friend();
        friend.setOwnerId(userId);
        friend.setUserId(room.getJid());
        friend.setNickName(room.getName());
        friend.setRoomId(room.getId());
        friend.setRoomFlag(1);
        friend.setStatus(Friend.STATUS_FRIEND);
        friend.setTimeSend(System.currentTimeMillis() / 1000);
        // Saved as a group conversation of this user (room flag 1), then joined so the next poll
        // fetches it, then the group refresh broadcast goes out.
        ChatMessageDao.getInstance().saveFriend(friend);
        joinRoom(room.getJid(), 0);
        GroupBroadcasts.broadcastRefresh(this);
    }

    /** Asks a group's owner to let the user in: the reason goes to the owner as a message. */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventSendVerifyMsg event) {
        JSONObject content = new JSONObject();
        content.put("roomJid", event.getGroupJid());
        content.put("reason", event.getReason());
        // The content is JSON with the group jid and the reason, e.g.
        // {"roomJid":"g1","reason":"hi"}, sent to the group's creator.
        coreManager.sendChatMessage(event.getCreateUserId(), newMessage(ChatMessage.TYPE_GROUP_VERIFY, content.toJSONString()));
    }
}
