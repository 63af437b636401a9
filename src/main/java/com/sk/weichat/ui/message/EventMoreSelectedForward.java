/*
 * Carries the chosen target's user id and the merge choice, both fixed at construction; the
 * receiving chat screen sends to that id.
 */
package com.sk.weichat.ui.message;

/**
 * Posted (EventBus) by InstantMessageActivity when the user picked where the chat's selected
 * messages go: the chat screen sends them there, one by one or merged into one message.
 */
public class EventMoreSelectedForward {
    private final String toUserId;
    /**
     * True joins the selection into one text message instead of sending each message separately.
     */
    private final boolean merge;

    public EventMoreSelectedForward(String toUserId, boolean merge) {
        this.toUserId = toUserId;
        this.merge = merge;
    }

    public String getToUserId() {
        return toUserId;
    }

    public boolean isMerge() {
        return merge;
    }
}
