package org.lornelia.MIAN.bean;

/**
 * 每日签到
 */
public class Sign {

    private int dailySign;
    private String id;
    private int mianjuB;
    private int modifyTime;
    private int signConDays;
    private int signSum;
    private int status;
    private int userId;

    public int getDailySign() {
        return dailySign;
    }

    public String getId() {
        return id;
    }

    public int getMianjuB() {
        return mianjuB;
    }

    public int getModifyTime() {
        return modifyTime;
    }

    public int getSignConDays() {
        return signConDays;
    }

    public int getSignSum() {
        return signSum;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public void setDailySign(int dailySign) {
        this.dailySign = dailySign;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMianjuB(int mianjuB) {
        this.mianjuB = mianjuB;
    }

    public void setModifyTime(int modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setSignConDays(int signConDays) {
        this.signConDays = signConDays;
    }

    public void setSignSum(int signSum) {
        this.signSum = signSum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
