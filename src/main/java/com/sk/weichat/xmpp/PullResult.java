/*
 * A plain holder for a pull answer, filled from the response by the HTTP callback.
 */
package com.sk.weichat.xmpp;

import com.sk.weichat.bean.message.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/** What the message server answers to a pull: the messages delivered since the last one, and the last sequence number. */
public class PullResult {
    private long seq;
    /**
     * Starts empty, so a result whose messages are never set loops over nothing.
     */
    private List<ChatMessage> messages = new ArrayList<>();

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }
}
