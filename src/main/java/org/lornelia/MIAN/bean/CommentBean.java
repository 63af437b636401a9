/*
 * Comment record that travels between Android components as a Parcelable. Accessors store values
 * as given. writeToParcel and the protected Parcel constructor must handle the same fields in the
 * same order, and CREATOR ties them together so the framework can rebuild instances. Only ten of
 * the thirteen fields make the trip: sex, type and toSex are not written, so a copy rebuilt from a
 * parcel has them at 0.
 */
package org.lornelia.MIAN.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CommentBean implements Parcelable {

    private int sex;
    private String msgId;
    private String commentId;
    private int type;
    private int toSex;
    private long time;
    private String nickname;
    private String body;
    private int toUserId;
    private int oUserId;
    private int userId;
    private String toNickname;
    private int isActivity;

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public int getSex() {
        return sex;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getToSex() {
        return toSex;
    }

    public long getTime() {
        return time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBody() {
        return body;
    }

    public int getToUserId() {
        return toUserId;
    }

    public int getOUserId() {
        return oUserId;
    }

    public int getUserId() {
        return userId;
    }

    public String getToNickname() {
        return toNickname;
    }

    /**
     * String.valueOf on an int always yields at least one digit, so the first test is always true.
     * The result therefore rests on toNickname alone: null or "" gives false, and any other text
     * gives true, even when toUserId is 0.
     */
    public boolean isReplaySomeBody() {
        return !TextUtils.isEmpty(String.valueOf(toUserId)) && !TextUtils.isEmpty(toNickname);
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setToSex(int toSex) {
        this.toSex = toSex;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public void setOUserId(int oUserId) {
        this.oUserId = oUserId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    /**
     * Leaves every field at its default, null for strings and 0 for numbers, for callers that fill
     * it through setters.
     */
    public CommentBean() {
    }

    /**
     * Returns 0 because no field is a file descriptor or another object that needs special flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in a fixed order that the Parcel constructor reads back. Inserting, removing or
     * swapping a line on one side but not the other shifts later values into the wrong fields. The
     * flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.body);
        dest.writeString(this.commentId);
        dest.writeString(this.msgId);
        dest.writeString(this.nickname);
        dest.writeInt(this.oUserId);
        dest.writeLong(this.time);
        dest.writeInt(this.toUserId);
        dest.writeInt(this.userId);
        dest.writeString(this.toNickname);
        dest.writeInt(this.isActivity);
    }

    /**
     * Must mirror writeToParcel exactly: four strings, an int, a long, two ints, a string, an int.
     * It is protected so outside code goes through CREATOR.
     */
    protected CommentBean(Parcel in) {
        this.body = in.readString();
        this.commentId = in.readString();
        this.msgId = in.readString();
        this.nickname = in.readString();
        this.oUserId = in.readInt();
        this.time = in.readLong();
        this.toUserId = in.readInt();
        this.userId = in.readInt();
        this.toNickname = in.readString();
        this.isActivity = in.readInt();
    }

    /**
     * Factory the Parcelable machinery looks up by this exact name. createFromParcel delegates to
     * the Parcel constructor, and newArray returns a null-filled array of the requested size.
     */
    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
