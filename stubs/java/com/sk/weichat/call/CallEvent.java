// Stand-in for the call SDK's CallEvent: an EventBus message about a call (type, the other user's id,
// voice or video, the friend), as the profile screen posts it.
package com.sk.weichat.call;

import com.sk.weichat.bean.Friend;

public class CallEvent {
    public final int type;
    public final String userId;
    public final boolean isVoice;
    public final Friend friend;

    public CallEvent(int type, String userId, boolean isVoice, Friend friend) {
        this.type = type;
        this.userId = userId;
        this.isVoice = isVoice;
        this.friend = friend;
    }
}
