/*
 * Plain holder for one system message: getters and setters store values unchanged, and which
 * fields matter depends on type, messageId for type 1 and userId for type 3, while the rest may
 * stay null or 0.
 */
package org.lornelia.MIAN.bean;

/**
 * A system message: type 1 a broadcast (messageId) posted by a user the reader likes, 2 a notice of the
 * app, 3 an income reminder about the user userId; time in seconds.
 */
public class SystemMsg {
    private String id;
    private int type;
    private String messageId;
    private int userId;
    private String nickname;
    private String content;
    /**
     * In seconds: multiply by 1000 before comparing with System.currentTimeMillis, so
     * 1,700,000,000 s is 1,700,000,000,000 ms.
     */
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
