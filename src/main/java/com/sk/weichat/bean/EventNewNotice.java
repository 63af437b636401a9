/*
 * Copies a chat message's content text into an event that carries only that text.
 */
package com.sk.weichat.bean;

import com.sk.weichat.bean.message.ChatMessage;

public class EventNewNotice {
    private String text;

    public EventNewNotice(ChatMessage data){
        text=data.getContent();
    }

    public String getText() {
        return text;
    }
}
