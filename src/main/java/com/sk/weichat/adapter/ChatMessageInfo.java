/*
 * Immutable value pairing a chat message with a selection flag and a title, all fixed at
 * construction.
 */
package com.sk.weichat.adapter;

import com.sk.weichat.bean.message.ChatMessage;

public class ChatMessageInfo {
    public final boolean selected;
    public final String title;
    public final ChatMessage message;

    public ChatMessageInfo(boolean selected, String title, ChatMessage message) {
        this.selected = selected;
        this.title = title;
        this.message = message;
    }
}
