package com.sk.weichat.db.dao;

/**
 * Told how far a friend-list save has got, and when it is done (on the caller's handler).
 */
public interface FriendSyncListener {
    void onProgress(int current, int total);

    void onCompleted();
}
