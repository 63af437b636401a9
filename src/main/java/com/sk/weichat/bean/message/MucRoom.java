/*
 * Mirrors a group as the server returns it. The room carries both id and jid, and its owner
 * through userId and nickname. The int switches, such as isNeedVerify, showRead and allowSendCard,
 * are held just as they arrive, so a switch missing from the answer reads 0. members and notices
 * stay null when an answer leaves them out, so callers must check them before iterating.
 * chatRecordTimeOut alone has a non-zero default.
 */
package com.sk.weichat.bean.message;

import java.util.List;

/**
 * A group as the server lists it (jid, name, owner, member count and the group's switches).
 */
public class MucRoom {
    /**
     * Null until set, so an empty room notice list and a missing one need the same check.
     */
    private List<Notice> notices;
    /** The members with their roles (1 owner, 2 manager, 3 member), as the room's details list them. */
    private List<com.sk.weichat.bean.RoomMember> members;
    /** Days the group's messages are kept (-1: for ever). */
    private double chatRecordTimeOut = -1;

    public List<com.sk.weichat.bean.RoomMember> getMembers() {
        return members;
    }

    public void setMembers(List<com.sk.weichat.bean.RoomMember> members) {
        this.members = members;
    }

    public double getChatRecordTimeOut() {
        return chatRecordTimeOut;
    }

    public void setChatRecordTimeOut(double chatRecordTimeOut) {
        this.chatRecordTimeOut = chatRecordTimeOut;
    }

    public List<Notice> getNotices() {
        return notices;
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
    }

    /**
     * Held apart from jid; chat code names a room conversation by its jid, as in withUserId and
     * the chatId extra.
     */
    private String id;
    private String jid;
    private String name;
    private String desc;
    /**
     * The owner's id and nickname as the answer gives them; they are not checked against members.
     */
    private String userId;
    private String nickname;
    private long createTime;
    /**
     * The member count as reported, to be used when members is null or incomplete.
     */
    private int userSize;
    /**
     * An int flag, so code should test it against 0 or 1, and a missing key reads as 0.
     */
    private int isNeedVerify;
    private int isLook;
    private int showRead;
    private int showMember;
    private int allowSendCard;
    private int allowInviteFriend;
    private int allowUploadFile;
    private int allowConference;
    private int allowSpeakCourse;
    private int isAttritionNotice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getUserSize() {
        return userSize;
    }

    public void setUserSize(int userSize) {
        this.userSize = userSize;
    }

    public int getIsNeedVerify() {
        return isNeedVerify;
    }

    public void setIsNeedVerify(int isNeedVerify) {
        this.isNeedVerify = isNeedVerify;
    }

    public int getIsLook() {
        return isLook;
    }

    public void setIsLook(int isLook) {
        this.isLook = isLook;
    }

    public int getShowRead() {
        return showRead;
    }

    public void setShowRead(int showRead) {
        this.showRead = showRead;
    }

    public int getShowMember() {
        return showMember;
    }

    public void setShowMember(int showMember) {
        this.showMember = showMember;
    }

    public int getAllowSendCard() {
        return allowSendCard;
    }

    public void setAllowSendCard(int allowSendCard) {
        this.allowSendCard = allowSendCard;
    }

    public int getAllowInviteFriend() {
        return allowInviteFriend;
    }

    public void setAllowInviteFriend(int allowInviteFriend) {
        this.allowInviteFriend = allowInviteFriend;
    }

    public int getAllowUploadFile() {
        return allowUploadFile;
    }

    public void setAllowUploadFile(int allowUploadFile) {
        this.allowUploadFile = allowUploadFile;
    }

    public int getAllowConference() {
        return allowConference;
    }

    public void setAllowConference(int allowConference) {
        this.allowConference = allowConference;
    }

    public int getAllowSpeakCourse() {
        return allowSpeakCourse;
    }

    public void setAllowSpeakCourse(int allowSpeakCourse) {
        this.allowSpeakCourse = allowSpeakCourse;
    }

    public int getIsAttritionNotice() {
        return isAttritionNotice;
    }

    public void setIsAttritionNotice(int isAttritionNotice) {
        this.isAttritionNotice = isAttritionNotice;
    }

    /** A group notice: who posted it, when, and its text. */
    public static class Notice {
        private String id;
        private String userId;
        private String nickname;
        private long time;
        private String text;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

    }
}
