/*
 * An immutable event naming a multi-select action. The chat screen compares isGroupChat with its
 * own, so a group screen ignores events from a single chat and the reverse.
 */
package com.sk.weichat.ui.message;

/**
 * Posted (EventBus) by the chat's multi-select actions: "MoreSelectedDelete" deletes the selected
 * messages, "MoreSelectedEmail" ends the selection after the images were saved. The open chat
 * screen handles it.
 */
public class MoreSelectedEvent {
    private final String name;
    private final boolean isSingleOrMerge;
    private final boolean isGroupChat;

    public MoreSelectedEvent(String name, boolean isSingleOrMerge, boolean isGroupChat) {
        this.name = name;
        this.isSingleOrMerge = isSingleOrMerge;
        this.isGroupChat = isGroupChat;
    }

    public String getName() {
        return name;
    }

    public boolean isSingleOrMerge() {
        return isSingleOrMerge;
    }

    public boolean isGroupChat() {
        return isGroupChat;
    }
}
