/*
 * Immutable event that carries the group owner's id, the group's JID and the request text. All
 * three are set once in the constructor without checks, so any of them may be null.
 */
package com.sk.weichat.bean;

/**
 * Posted (EventBus) to ask a group's owner to let the user in: the message service sends the reason
 * to the owner.
 */
public class EventSendVerifyMsg {
    private final String createUserId;
    private final String groupJid;
    private final String reason;

    public EventSendVerifyMsg(String createUserId, String groupJid, String reason) {
        this.createUserId = createUserId;
        this.groupJid = groupJid;
        this.reason = reason;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getGroupJid() {
        return groupJid;
    }

    public String getReason() {
        return reason;
    }
}
