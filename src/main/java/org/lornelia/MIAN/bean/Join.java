/*
 * Record of a single join entry passed between Android components as a Parcelable. Getters and
 * setters store values unchanged. All ten fields are written by writeToParcel and read back by the
 * protected Parcel constructor in the same positional order, and CREATOR lets the framework call
 * that constructor. Changing any field's type must be done in both parcel methods at once.
 */
package org.lornelia.MIAN.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Join implements Parcelable {

    private String image;
    private int isGoddess;
    private int isPeople;
    private String joinId;
    private String msgId;
    private String nickname;
    private long time;
    private int toUserId;
    private int userId;
    private int vip;

    public String getImage() {
        return image;
    }

    public int getIsGoddess() {
        return isGoddess;
    }

    public int getIsPeople() {
        return isPeople;
    }

    public String getJoinId() {
        return joinId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getNickname() {
        return nickname;
    }

    public long getTime() {
        return time;
    }

    public int getToUserId() {
        return toUserId;
    }

    public int getUserId() {
        return userId;
    }

    public int getVip() {
        return vip;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsGoddess(int isGoddess) {
        this.isGoddess = isGoddess;
    }

    public void setIsPeople(int isPeople) {
        this.isPeople = isPeople;
    }

    public void setJoinId(String joinId) {
        this.joinId = joinId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Leaves strings null and numbers 0 until setters fill them.
     */
    public Join() {
    }

    /**
     * Returns 0 because no field needs special marshalling flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence is string, int, int, string, string, string, long, int, int, int. The reader
     * takes values by position with no tags, so a mismatch with the Parcel constructor misassigns
     * fields or fails on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeInt(this.isGoddess);
        dest.writeInt(this.isPeople);
        dest.writeString(this.joinId);
        dest.writeString(this.msgId);
        dest.writeString(this.nickname);
        dest.writeLong(this.time);
        dest.writeInt(this.toUserId);
        dest.writeInt(this.userId);
        dest.writeInt(this.vip);
    }

    /**
     * Reads in exactly the written order. A new field must be added at the same position in both
     * this constructor and writeToParcel.
     */
    protected Join(Parcel in) {
        this.image = in.readString();
        this.isGoddess = in.readInt();
        this.isPeople = in.readInt();
        this.joinId = in.readString();
        this.msgId = in.readString();
        this.nickname = in.readString();
        this.time = in.readLong();
        this.toUserId = in.readInt();
        this.userId = in.readInt();
        this.vip = in.readInt();
    }

    /**
     * Static factory the Parcelable contract requires under this name. It delegates to the Parcel
     * constructor, and newArray makes null-filled arrays.
     */
    public static final Creator<Join> CREATOR = new Creator<Join>() {
        @Override
        public Join createFromParcel(Parcel source) {
            return new Join(source);
        }

        @Override
        public Join[] newArray(int size) {
            return new Join[size];
        }
    };
}
