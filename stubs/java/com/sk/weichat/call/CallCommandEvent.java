// Stand-in for the call SDK's CallCommandEvent: an EventBus message carrying a call command type,
// which the profile screen reads.
package com.sk.weichat.call;

public class CallCommandEvent {
    public final int type;

    public CallCommandEvent(int type) {
        this.type = type;
    }
}
