/*
 * Holds the fields of one praise record as a mutable data object with a getter and setter per
 * field. There is no logic or validation: each setter stores its argument unchanged and each
 * getter returns the stored value.
 */
package com.sk.weichat.bean.message;

/**
 * No constructor is declared, so a new instance has null strings and zero numbers until its
 * setters are called.
 */
public class Praise {
    private String msgId;
    private String praiseId;
    private String userId;
    private String nickname;
    private int type;
    private int sex;
    /**
     * Unlike the other numeric fields, time is a long, and this class fixes no unit for it.
     */
    private long time;
    private int vip;
    /**
     * These int flags, like isActivity and isPeople, accept any int value, not only 0 or 1.
     */
    private int isGoddess;
    private int isActivity;
    private int isPeople;
    /**
     * toUserId is an int while userId is a String, so comparing them needs an explicit conversion.
     */
    private int toUserId;

    public int getIsActivity() {
        return isActivity;
    }

    public int getIsGoddess() {
        return isGoddess;
    }

    public int getIsPeople() {
        return isPeople;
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

    public long getTime() {
        return time;
    }

    public int getToUserId() {
        return toUserId;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public int getVip() {
        return vip;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public void setIsGoddess(int isGoddess) {
        this.isGoddess = isGoddess;
    }

    public void setIsPeople(int isPeople) {
        this.isPeople = isPeople;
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

    public void setTime(long time) {
        this.time = time;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
