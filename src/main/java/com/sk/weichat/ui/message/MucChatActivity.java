/*
 * The chat screen for groups. readIntent forces isGroupChat regardless of the extras. After the
 * base setup, onCreate shows the unread-count hint and wires the hint, the refresh row, the
 * screenshot button and the input field to listener classes. refresh rejoins the room and reloads
 * the list; toggle shows or hides the more panel.
 */
package com.sk.weichat.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.lornelia.MIAN.R;

/**
 * A group's chat (extras userId = the room jid, nickName, isGroupChat = true): the chat screen with
 * the group's extras: a hint of the unread messages at the top (tap: scroll to the first), a
 * refresh row, the offer to send the last screenshot, and the more panel that a tap on the input
 * closes.
 */
public class MucChatActivity extends ChatActivity {

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // Set after the base has read the extras, so a missing or false isGroupChat extra, or a
        // friend whose room flag is 0, still gives a group chat.
        isGroupChat = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the base onCreate returned early for a missing user; none of these views exist
        // then.
        if (chatContentView == null) {
            return;
        }
        // Shown only for a known friend with unread messages; for example, 3 unread fills
        // chat_unread_hint with 3.
        if (friend != null && friend.getUnReadNum() > 0) {
            topHintView.setText(getString(R.string.chat_unread_hint, friend.getUnReadNum()));
            topHintView.setVisibility(View.VISIBLE);
        }
        topHintView.setOnClickListener(new ScrollToTopClickListener(this));
        findViewById(R.id.chat_refresh).setOnClickListener(new RefreshClickListener(this));
        findViewById(R.id.tv_shots_send).setOnClickListener(new ScreenShotClickListener(this));
        chatBottomView.getInput().setOnClickListener(new ToggleClickListener(this));
    }

    /** Joins the group again and reloads its messages. */
    public void refresh() {
        coreManager.joinRoom(chatId, 0);
        // The refresh row is hidden once used; the message list is then reloaded from the stored
        // history.
        findViewById(R.id.chat_refresh).setVisibility(View.GONE);
        loadMessages();
    }

    /** Opens (true) or closes (false) the bottom bar's more panel; the panel index is for the panels to come. */
    public void toggle(boolean show, int panel) {
        chatBottomView.getMorePanel().setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
