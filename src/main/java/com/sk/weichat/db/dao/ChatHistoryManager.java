package com.sk.weichat.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.SQLiteHelper;

import static com.sk.weichat.db.SQLiteHelper.arg;

import java.sql.SQLException;
import java.util.List;

/**
 * The owner's conversations as stored messages: saving a message (which also becomes the conversation's
 * last message), read receipts, and clearing a conversation.
 */
public class ChatHistoryManager {
    private static final ChatHistoryManager INSTANCE = new ChatHistoryManager();
    private static final int PAGE_SIZE = 20;

    public static ChatHistoryManager getInstance() {
        return INSTANCE;
    }

    private Dao<ChatMessage, Integer> messages() {
        return SQLiteHelper.getInstance().dao(ChatMessage.class);
    }

    /** Stores a message of the owner's conversation with withUserId and makes it the conversation's last. */
    public void saveMessage(String ownerId, String withUserId, ChatMessage message) {
        try {
            message.setOwnerId(ownerId);
            message.setWithUserId(withUserId);
            messages().create(message);
            UpdateBuilder<com.sk.weichat.bean.Friend, Integer> ub =
                    SQLiteHelper.getInstance().<com.sk.weichat.bean.Friend, Integer>dao(com.sk.weichat.bean.Friend.class).updateBuilder();
            ub.where().eq("ownerId", arg(ownerId)).and().eq("userId", arg(withUserId));
            ub.updateColumnValue("content", arg(message.getContent()));
            ub.updateColumnValue("type", arg(message.getType()));
            ub.updateColumnValue("timeSend", arg(message.getTimeSend()));
            ub.update();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One page (0-based) of the read receipts of a group message, the latest first. */
    public List<ChatMessage> queryReadMessages(String ownerId, String roomId, String packetId, int pageIndex) {
        try {
            return messages().queryBuilder().orderBy("timeSend", false)
                    .offset((long) pageIndex * PAGE_SIZE).limit((long) PAGE_SIZE)
                    .where().eq("ownerId", arg(ownerId)).and().eq("withUserId", roomId)
                    .and().eq("type", arg(ChatMessage.TYPE_READ)).and().eq("content", arg(packetId)).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A read-and-delete message has been read: it is removed from the conversation. */
    public void markReadDelete(String ownerId, String withUserId, String packetId) {
        try {
            DeleteBuilder<ChatMessage, Integer> db = messages().deleteBuilder();
            db.where().eq("ownerId", arg(ownerId)).and().eq("withUserId", arg(withUserId)).and().eq("packetId", arg(packetId));
            db.delete();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the owner's conversation with withUserId. */
    public void deleteChatHistory(String ownerId, String withUserId) {
        ChatMessageDao.getInstance().deleteMessages(ownerId, withUserId);
    }

    /** Empties the conversation's last message and unread count, as the message list shows them. */
    public void clearHistory(String ownerId, String withUserId) {
        try {
            UpdateBuilder<com.sk.weichat.bean.Friend, Integer> ub =
                    SQLiteHelper.getInstance().<com.sk.weichat.bean.Friend, Integer>dao(com.sk.weichat.bean.Friend.class).updateBuilder();
            ub.where().eq("ownerId", arg(ownerId)).and().eq("userId", arg(withUserId));
            ub.updateColumnValue("content", arg(""));
            ub.updateColumnValue("unReadNum", arg(0));
            ub.update();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The owner's conversation with withUserId (a user or a room), oldest first. */
    public List<ChatMessage> getMessages(String ownerId, String withUserId) {
        try {
            return messages().queryBuilder().orderBy("timeSend", true).orderBy("_id", true)
                    .where().eq("ownerId", arg(ownerId)).and().eq("withUserId", arg(withUserId)).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The owner's stored message with this packetId in any conversation, or null. */
    public ChatMessage getMessage(String ownerId, String packetId) {
        try {
            return messages().queryBuilder().where().eq("ownerId", arg(ownerId)).and().eq("packetId", arg(packetId)).queryForFirst();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Notes that a read receipt was sent for the message. */
    public void markSendRead(String ownerId, String withUserId, String packetId) {
        try {
            UpdateBuilder<ChatMessage, Integer> ub = messages().updateBuilder();
            ub.where().eq("ownerId", arg(ownerId)).and().eq("withUserId", arg(withUserId)).and().eq("packetId", arg(packetId));
            ub.updateColumnValue("sendRead", arg(true));
            ub.update();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes one message of the owner's conversation with withUserId. */
    public void deleteMessage(String ownerId, String withUserId, String packetId) {
        markReadDelete(ownerId, withUserId, packetId);
    }
}
