/*
 * Data holder for one entry of the server's friend list. It is built through the no-argument
 * constructor and setters and has no logic of its own.
 */
package com.sk.weichat.bean;

/**
 * A followed user as the server's friend list sends it: the owner (userId) and the contact (toUserId).
 */
public class AttentionUser {
    private String userId;
    private String toUserId;
    private String toNickName;
    private String remarkName;
    private int status;
    /**
     * Stored as a plain long exactly as the server sends it; it is 0 when the reply omits it.
     */
    private long createTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
