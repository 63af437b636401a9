/*
 * Immutable event: both values are set once in the constructor, and userId is a String here, so
 * int ids taken from beans need String.valueOf before comparing.
 */
package org.lornelia.MIAN.event;

/**
 * Posted on the EventBus when the logged-in user likes (1) or unlikes (0) a user, so lists update.
 */
public class LikeChangedEvent {
    private final String userId;
    private final int isLiked;

    public LikeChangedEvent(String userId, int isLiked) {
        this.userId = userId;
        this.isLiked = isLiked;
    }

    public String getUserId() {
        return userId;
    }

    public int getIsLiked() {
        return isLiked;
    }
}
