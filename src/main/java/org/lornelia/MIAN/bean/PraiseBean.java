package org.lornelia.MIAN.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PraiseBean implements Parcelable {

    private String msgId;
    private String nickname;
    private String praiseId;
    private int time;
    private int toUserId;
    private int userId;
    private int sex;
    private int vip;
    private int isGoddess;

    public int getIsGoddess() {
        return isGoddess;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPraiseId() {
        return praiseId;
    }

    public int getSex() {
        return sex;
    }

    public int getTime() {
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

    public void setIsGoddess(int isGoddess) {
        this.isGoddess = isGoddess;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPraiseId(String praiseId) {
        this.praiseId = praiseId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTime(int time) {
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


    public PraiseBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgId);
        dest.writeString(this.nickname);
        dest.writeString(this.praiseId);
        dest.writeInt(this.time);
        dest.writeInt(this.toUserId);
        dest.writeInt(this.userId);
        dest.writeInt(this.sex);
        dest.writeInt(this.vip);
        dest.writeInt(this.isGoddess);
    }

    protected PraiseBean(Parcel in) {
        this.msgId = in.readString();
        this.nickname = in.readString();
        this.praiseId = in.readString();
        this.time = in.readInt();
        this.toUserId = in.readInt();
        this.userId = in.readInt();
        this.sex = in.readInt();
        this.vip = in.readInt();
        this.isGoddess = in.readInt();
    }

    public static final Parcelable.Creator<PraiseBean> CREATOR = new Parcelable.Creator<PraiseBean>() {
        @Override
        public PraiseBean createFromParcel(Parcel source) {
            return new PraiseBean(source);
        }

        @Override
        public PraiseBean[] newArray(int size) {
            return new PraiseBean[size];
        }
    };
}
