/*
 * ORMLite entity for the friend table. Each row pairs ownerId, the logged-in user, with one
 * contact or group under a generated _id, so one contact can have a row for each account on the
 * device. Besides identity, a row holds the conversation summary the message list draws: last
 * content with its type and timeSend, unread count, pin time and push setting. It is Serializable
 * so a whole row can be passed between screens, and getShowName is the only derived value.
 */
package com.sk.weichat.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A contact or a group (roomFlag 1) in the local database, one row per owner (the logged-in user) and
 * contact; also the last message, unread count and mute/top state the message list shows.
 */
@DatabaseTable(tableName = "friend")
public class Friend implements Serializable {
    /** Contact status: a followed user. */
    public static final int STATUS_FRIEND = 2;

    /**
     * The database assigns _id on insert. There is no setter, so a new Friend reads 0 until
     * ORMLite creates the row and writes the id back.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;
    /**
     * ownerId and userId together identify a row; no annotation here makes that pair unique.
     */
    @DatabaseField(columnName = "ownerId")
    private String ownerId;
    @DatabaseField(columnName = "userId")
    private String userId;
    @DatabaseField(columnName = "nickName")
    private String nickName;
    @DatabaseField(columnName = "remarkName")
    private String remarkName;
    @DatabaseField(columnName = "roomFlag")
    private int roomFlag;
    @DatabaseField(columnName = "roomId")
    private String roomId;
    @DatabaseField(columnName = "content")
    private String content;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "timeSend")
    private long timeSend;
    @DatabaseField(columnName = "topTime")
    private long topTime;
    @DatabaseField(columnName = "unReadNum")
    private int unReadNum;
    @DatabaseField(columnName = "isDevice")
    private int isDevice;
    @DatabaseField(columnName = "groupStatus")
    private int groupStatus;
    @DatabaseField(columnName = "offlineNoPushMsg")
    private int offlineNoPushMsg;
    /**
     * A followed contact has STATUS_FRIEND (2); this class defines no other status values.
     */
    @DatabaseField(columnName = "status")
    private int status;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getIsDevice() {
        return isDevice;
    }

    public void setIsDevice(int isDevice) {
        this.isDevice = isDevice;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public int getOfflineNoPushMsg() {
        return offlineNoPushMsg;
    }

    public void setOfflineNoPushMsg(int offlineNoPushMsg) {
        this.offlineNoPushMsg = offlineNoPushMsg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    /** The remark name when set, else the nickname. */
    public String getShowName() {
        // An empty remark counts as unset too. For example, remarkName "" with nickName "x7" gives
        // "x7". When both are empty, the nickname is returned as it stands, null included.
        return TextUtils.isEmpty(remarkName) ? nickName : remarkName;
    }
}
