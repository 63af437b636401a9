/*
 * Clears the group's history once the user confirms: it deletes the stored messages and the
 * history record for the logged-in user and room JID, then notifies listeners. Cancelling does
 * nothing.
 */
package com.sk.weichat.ui.message.multi;

import android.content.Intent;

import com.sk.weichat.broadcast.ChatBroadcasts;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.view.ConfirmDialog;

class ClearHistoryDialogCallback implements ConfirmDialog.SaveOptionsCallback {
    final ClearHistoryClickListener listener;

    ClearHistoryDialogCallback(ClearHistoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPositive() {
        // Both stores are cleared before either of the two notifications below is sent.
        ChatMessageDao.getInstance().deleteMessages(listener.activity.loginUserId, listener.activity.roomJid);
        ChatHistoryManager.getInstance().clearHistory(listener.activity.loginUserId, listener.activity.roomJid);
        listener.activity.sendBroadcast(new Intent("chat_history_empty"));
        ChatBroadcasts.notifyUpdate(listener.activity);
    }

    @Override
    public void onNegative() {
    }
}
