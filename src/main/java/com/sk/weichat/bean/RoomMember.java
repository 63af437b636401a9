/*
 * ORMLite entity for the room_member table: one row per member of a group under a generated _id.
 * roomId names the group and userId the member. Nothing here makes the pair unique, so the same
 * userId can appear under several roomIds.
 */
package com.sk.weichat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A member of a group, as stored for the group lists.
 */
@DatabaseTable(tableName = "room_member")
public class RoomMember {
    @DatabaseField(generatedId = true, columnName = "_id")
    private int _id;
    @DatabaseField(columnName = "roomId")
    private String roomId;
    @DatabaseField(columnName = "userId")
    private String userId;
    @DatabaseField(columnName = "nickName")
    private String nickName;
    /**
     * An int code stored as given; this class defines no role values.
     */
    @DatabaseField(columnName = "role")
    private int role;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
