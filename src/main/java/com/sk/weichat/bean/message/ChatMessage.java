/*
 * Maps one row of the chat_message table through ORMLite, with one column per annotated field and
 * a row key assigned on insert. A row belongs to one owner and one conversation, and isMySend
 * tells its direction by comparing the owner with fromUserId. The type code decides how content,
 * filePath and fileSize are read, as the TYPE constants describe. The upload, download and
 * sendRead columns are progress flags kept per row. The multi-select flag lives only in memory.
 */
package com.sk.weichat.bean.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A chat message in the local database, kept per owner (the logged-in user) and conversation
 * (withUserId: the other user or the room). Type {@link #TYPE_READ} is a read receipt whose content is the
 * packetId of the message read.
 */
@DatabaseTable(tableName = "chat_message")
public class ChatMessage implements Serializable {
    /** A read receipt; its content is the packetId of the message read. */
    public static final int TYPE_READ = 26;
    public static final int TYPE_TEXT = 1;
    /** An image; its content is the image's URL. */
    public static final int TYPE_IMAGE = 2;
    /** A voice clip; its content is the clip's URL, fileSize its length in seconds. */
    public static final int TYPE_VOICE = 3;
    /** Link cards; its content is a JSON array of {title, imageUrl, url} (ChatContentView.LinkItem). */
    public static final int TYPE_LINKS = 8;
    /** A request to join a group that needs approval; content is the reason, toUserId the owner. */
    public static final int TYPE_GROUP_VERIFY = 916;

    /** Picked in the chat's multi-select mode (not stored). */
    public transient boolean isMoreSelected;

    /**
     * generatedId makes ORMLite assign the key on insert, so a new message keeps 0 until it is
     * saved; no accessor reads or writes it here.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int _id;
    @DatabaseField(columnName = "ownerId")
    private String ownerId;
    @DatabaseField(columnName = "withUserId")
    private String withUserId;
    /**
     * A read receipt carries this value as its content, so it is the link from a TYPE_READ row
     * back to the message it acknowledges.
     */
    @DatabaseField(columnName = "packetId")
    private String packetId;
    @DatabaseField(columnName = "fromUserId")
    private String fromUserId;
    @DatabaseField(columnName = "fromUserName")
    private String fromUserName;
    @DatabaseField(columnName = "toUserId")
    private String toUserId;
    /**
     * Holds one of the TYPE_ codes and decides how content and fileSize are read: for a TYPE_IMAGE
     * row content is a URL, for a TYPE_LINKS row it is a JSON array.
     */
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "content")
    private String content;
    @DatabaseField(columnName = "timeSend")
    private long timeSend;
    @DatabaseField(columnName = "filePath")
    private String filePath;
    /**
     * Its unit depends on type, so code reading it must check type first.
     */
    @DatabaseField(columnName = "fileSize")
    private int fileSize;
    /**
     * Stored as a column, so upload and download progress survives a reload of the conversation.
     */
    @DatabaseField(columnName = "upload")
    private boolean upload;
    @DatabaseField(columnName = "download")
    private boolean download;
    @DatabaseField(columnName = "isReadDel")
    private int isReadDel;
    @DatabaseField(columnName = "sendRead")
    private boolean sendRead;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getWithUserId() {
        return withUserId;
    }

    public void setWithUserId(String withUserId) {
        this.withUserId = withUserId;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public boolean getUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public boolean getDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public int getIsReadDel() {
        return isReadDel;
    }

    public void setIsReadDel(int isReadDel) {
        this.isReadDel = isReadDel;
    }

    /**
     * Returns the same flag as isSendRead below; the two names read one field.
     */
    public boolean getSendRead() {
        return sendRead;
    }

    public void setSendRead(boolean sendRead) {
        this.sendRead = sendRead;
    }

    /** A read receipt has been sent for this message. */
    public boolean isSendRead() {
        return sendRead;
    }

    /** A message sent by the owner. */
    public boolean isMySend() {
        // ownerId is checked first, so a null owner gives false even when fromUserId is also null.
        // For example, owner "100" with fromUserId "100" gives true, and fromUserId "200" gives
        // false.
        return ownerId != null && ownerId.equals(fromUserId);
    }
}
