package com.sk.weichat.db.dao;

/**
 * Told when a group-list save is done (on the caller's handler).
 */
public interface FriendSyncCallback {
    void onCompleted();
}
