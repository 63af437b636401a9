/*
 * Runnable that opens the group chat for a RoomFriendCallback's room through that callback's
 * fragment and openRoomChat.
 */
package com.sk.weichat.ui.groupchat;

class OpenChatRunnable implements Runnable {
    final RoomFriendCallback parent;

    OpenChatRunnable(RoomFriendCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.openRoomChat(parent.room.getJid(), parent.room.getName());
    }
}
