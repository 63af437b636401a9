/*
 * Names the chat intent actions and sends each as a plain broadcast with the caller's context;
 * receivers register with getIntentFilter. Only the update action can carry data, in the optional
 * chatId extra.
 */
package com.sk.weichat.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The chat broadcasts: a conversation changed (new message, history cleared), the unread counts
 * were reset, the conversation list should refresh.
 */
public class ChatBroadcasts {
    public static final String ACTION_UPDATE = "org.lornelia.littlemask.action.chat.update";
    public static final String ACTION_UNREAD_RESET = "org.lornelia.littlemask.action.chat.unread_reset";
    public static final String ACTION_LIST_REFRESH = "org.lornelia.littlemask.action.chat.list_refresh";
    public static final String ACTION_FACE_RECOGNIZED = "org.lornelia.littlemask.action.face_recognized";
    /** The conversation (user id or room jid) a chat update concerns, when one does. */
    public static final String EXTRA_CHAT_ID = "chatId";

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private ChatBroadcasts() {
    }

    /**
     * Leaves out ACTION_FACE_RECOGNIZED, so a receiver registered with this filter never gets that
     * broadcast unless it adds the action itself.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE);
        filter.addAction(ACTION_UNREAD_RESET);
        filter.addAction(ACTION_LIST_REFRESH);
        return filter;
    }

    /**
     * Sends no chatId, so a receiver that reads EXTRA_CHAT_ID gets null, which marks an update not
     * tied to one conversation.
     */
    public static void notifyUpdate(Context context) {
        context.sendBroadcast(new Intent(ACTION_UPDATE));
    }

    /** A message of the conversation chatId arrived or was sent. */
    public static void notifyUpdate(Context context, String chatId) {
        // A null chatId reads back as null, the same as with the one-argument form.
        context.sendBroadcast(new Intent(ACTION_UPDATE).putExtra(EXTRA_CHAT_ID, chatId));
    }

    public static void broadcastUnreadReset(Context context) {
        context.sendBroadcast(new Intent(ACTION_UNREAD_RESET));
    }

    public static void broadcastListRefresh(Context context) {
        context.sendBroadcast(new Intent(ACTION_LIST_REFRESH));
    }

    public static void notifyFaceRecognized(Context context) {
        context.sendBroadcast(new Intent(ACTION_FACE_RECOGNIZED));
    }
}
