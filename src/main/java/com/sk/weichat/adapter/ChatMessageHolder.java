/*
 * Immutable wrapper carrying a single chat message, set at construction.
 */
package com.sk.weichat.adapter;

import com.sk.weichat.bean.message.ChatMessage;

public class ChatMessageHolder {
    public final ChatMessage message;

    public ChatMessageHolder(ChatMessage message) {
        this.message = message;
    }
}
