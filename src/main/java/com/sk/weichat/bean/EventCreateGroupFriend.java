/*
 * Immutable event that carries the joined MucRoom, which subscribers read through getRoom.
 */
package com.sk.weichat.bean;

import com.sk.weichat.bean.message.MucRoom;

/** Posted (EventBus) when the user joined a group: the message service stores the group and joins it. */
public class EventCreateGroupFriend {
    private final MucRoom room;

    public EventCreateGroupFriend(MucRoom room) {
        this.room = room;
    }

    public MucRoom getRoom() {
        return room;
    }
}
