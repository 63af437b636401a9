package com.sk.weichat.db.dao;

import android.os.Handler;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.AttentionUser;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.db.SQLiteHelper;

import static com.sk.weichat.db.SQLiteHelper.arg;

import java.sql.SQLException;
import java.util.List;

/**
 * Contacts and groups (the friend table) of each owner, and the owner's stored messages.
 */
public class ChatMessageDao {
    private static final ChatMessageDao INSTANCE = new ChatMessageDao();

    public static ChatMessageDao getInstance() {
        return INSTANCE;
    }

    private Dao<Friend, Integer> friends() {
        return SQLiteHelper.getInstance().dao(Friend.class);
    }

    private Dao<ChatMessage, Integer> messages() {
        return SQLiteHelper.getInstance().dao(ChatMessage.class);
    }

    /** The logged-in user's id, the owner of the rows the one-argument calls touch. */
    private static String selfId() {
        User self = MyApplication.getInstance().getCoreManager().getSelf();
        return self == null ? null : self.getUserId();
    }

    public Friend getFriend(String ownerId, String friendId) {
        try {
            return friends().queryBuilder().where().eq("ownerId", arg(ownerId)).and().eq("userId", arg(friendId)).queryForFirst();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The owner's contacts (not groups), pinned ones first, then the latest message first. */
    public List<Friend> getAllFriends(String ownerId) {
        return list(ownerId, 0);
    }

    /** The owner's groups, pinned ones first, then the latest message first. */
    public List<Friend> getAllRooms(String ownerId) {
        return list(ownerId, 1);
    }

    private List<Friend> list(String ownerId, int roomFlag) {
        try {
            return friends().queryBuilder().orderBy("topTime", false).orderBy("timeSend", false)
                    .where().eq("ownerId", arg(ownerId)).and().eq("roomFlag", arg(roomFlag)).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a contact row for the logged-in user from a user's profile and returns it. */
    public Friend createFriend(User user) {
        Friend friend = new Friend();
        friend.setOwnerId(selfId());
        friend.setUserId(user.getUserId());
        friend.setNickName(user.getNickName());
        friend.setStatus(Friend.STATUS_FRIEND);
        friend.setTimeSend(System.currentTimeMillis() / 1000);
        saveFriend(friend);
        return friend;
    }

    /** Inserts the row, or updates the owner's row for the same contact. */
    public void saveFriend(Friend friend) {
        try {
            Friend old = getFriend(friend.getOwnerId(), friend.getUserId());
            if (old == null) {
                friends().create(friend);
            } else {
                UpdateBuilder<Friend, Integer> ub = friends().updateBuilder();
                ub.where().eq("_id", arg(old.getId()));
                ub.updateColumnValue("nickName", arg(friend.getNickName()));
                ub.updateColumnValue("remarkName", arg(friend.getRemarkName()));
                ub.updateColumnValue("roomFlag", arg(friend.getRoomFlag()));
                ub.updateColumnValue("roomId", arg(friend.getRoomId()));
                ub.updateColumnValue("status", arg(friend.getStatus()));
                ub.update();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void deleteFriend(String ownerId, String friendId) {
        try {
            DeleteBuilder<Friend, Integer> db = friends().deleteBuilder();
            db.where().eq("ownerId", arg(ownerId)).and().eq("userId", arg(friendId));
            db.delete();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pins the logged-in user's conversation with friendId to the top at the given time. */
    public void updateTime(String friendId, long time) {
        setTopTime(friendId, time);
    }

    /** Unpins the logged-in user's conversation with friendId. */
    public void clearTime(String friendId) {
        setTopTime(friendId, 0);
    }

    private void setTopTime(String friendId, long time) {
        try {
            UpdateBuilder<Friend, Integer> ub = friends().updateBuilder();
            ub.where().eq("ownerId", arg(selfId())).and().eq("userId", arg(friendId));
            ub.updateColumnValue("topTime", arg(time));
            ub.update();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes the owner's contacts the server's friend list: each listed user is stored, contacts no longer
     * listed are removed. Progress and the end are posted to the handler.
     */
    public void addAttentionUsers(Handler handler, String ownerId, List<AttentionUser> users, FriendSyncListener listener) {
        List<Friend> old = getAllFriends(ownerId);
        int total = users == null ? 0 : users.size();
        java.util.Set<String> listed = new java.util.HashSet<>();
        for (int i = 0; i < total; i++) {
            AttentionUser user = users.get(i);
            listed.add(user.getToUserId());
            Friend friend = new Friend();
            friend.setOwnerId(ownerId);
            friend.setUserId(user.getToUserId());
            friend.setNickName(user.getToNickName());
            friend.setRemarkName(user.getRemarkName());
            friend.setStatus(user.getStatus());
            friend.setTimeSend(user.getCreateTime());
            saveFriend(friend);
            final int current = i + 1;
            handler.post(() -> listener.onProgress(current, total));
        }
        for (Friend friend : old) {
            if (friend.getStatus() == Friend.STATUS_FRIEND && !listed.contains(friend.getUserId())) {
                deleteFriend(ownerId, friend.getUserId());
            }
        }
        handler.post(listener::onCompleted);
    }

    /**
     * Makes the owner's groups the server's group list: each room is stored (userId = the room's jid),
     * groups no longer listed are removed. The end is posted to the handler.
     */
    public void saveRooms(Handler handler, String ownerId, List<MucRoom> rooms, FriendSyncCallback callback) {
        List<Friend> old = getAllRooms(ownerId);
        java.util.Set<String> listed = new java.util.HashSet<>();
        if (rooms != null) {
            for (MucRoom room : rooms) {
                listed.add(room.getJid());
                Friend friend = new Friend();
                friend.setOwnerId(ownerId);
                friend.setUserId(room.getJid());
                friend.setNickName(room.getName());
                friend.setRoomId(room.getId());
                friend.setRoomFlag(1);
                friend.setStatus(Friend.STATUS_FRIEND);
                friend.setTimeSend(room.getCreateTime());
                saveFriend(friend);
            }
        }
        for (Friend friend : old) {
            if (!listed.contains(friend.getUserId())) {
                deleteFriend(ownerId, friend.getUserId());
            }
        }
        handler.post(callback::onCompleted);
    }

    /** Deletes the owner's messages with one user or room. */
    public void deleteMessages(String ownerId, String withUserId) {
        try {
            DeleteBuilder<ChatMessage, Integer> db = messages().deleteBuilder();
            db.where().eq("ownerId", arg(ownerId)).and().eq("withUserId", arg(withUserId));
            db.delete();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes all of the owner's messages. */
    public void clearMessages(String ownerId) {
        try {
            DeleteBuilder<ChatMessage, Integer> db = messages().deleteBuilder();
            db.where().eq("ownerId", arg(ownerId));
            db.delete();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One more unread message in the owner's conversation with withUserId. */
    public void addUnread(String ownerId, String withUserId) {
        Friend friend = getFriend(ownerId, withUserId);
        if (friend != null) {
            setUnread(friend, friend.getUnReadNum() + 1);
        }
    }

    /** The owner has read the conversation with withUserId. */
    public void markRead(String ownerId, String withUserId) {
        Friend friend = getFriend(ownerId, withUserId);
        if (friend != null && friend.getUnReadNum() != 0) {
            setUnread(friend, 0);
        }
    }

    private void setUnread(Friend friend, int count) {
        try {
            UpdateBuilder<Friend, Integer> ub = friends().updateBuilder();
            ub.where().eq("_id", arg(friend.getId()));
            ub.updateColumnValue("unReadNum", arg(count));
            ub.update();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
