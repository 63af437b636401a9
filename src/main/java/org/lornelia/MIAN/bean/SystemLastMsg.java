package org.lornelia.MIAN.bean;

/**
 * 系统消息里面各个的最后一条消息
 */
public class SystemLastMsg {

    private String applyText;
    private long applyTime;
    private String commentText;
    private long commentTime;
    private String evaNotText;
    private long evaNotTime;

    private String joinText;
    private long joinTime;

    private String moneyNotText;
    private long moneyNotTime;
    private String msgText;
    private long msgTime;
    private String praiseText;
    private long praiseTime;
    private String systemText;
    private long systemTime;
    private long userId;

    public String getApplyText() {
        return applyText;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public String getCommentText() {
        return commentText;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public String getEvaNotText() {
        return evaNotText;
    }

    public long getEvaNotTime() {
        return evaNotTime;
    }

    public String getJoinText() {
        return joinText;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public String getMoneyNotText() {
        return moneyNotText;
    }

    public long getMoneyNotTime() {
        return moneyNotTime;
    }

    public String getMsgText() {
        return msgText;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getPraiseText() {
        return praiseText;
    }

    public long getPraiseTime() {
        return praiseTime;
    }

    public String getSystemText() {
        return systemText;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setApplyText(String applyText) {
        this.applyText = applyText;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public void setEvaNotText(String evaNotText) {
        this.evaNotText = evaNotText;
    }

    public void setEvaNotTime(long evaNotTime) {
        this.evaNotTime = evaNotTime;
    }

    public void setJoinText(String joinText) {
        this.joinText = joinText;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setMoneyNotText(String moneyNotText) {
        this.moneyNotText = moneyNotText;
    }

    public void setMoneyNotTime(long moneyNotTime) {
        this.moneyNotTime = moneyNotTime;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setPraiseText(String praiseText) {
        this.praiseText = praiseText;
    }

    public void setPraiseTime(long praiseTime) {
        this.praiseTime = praiseTime;
    }

    public void setSystemText(String systemText) {
        this.systemText = systemText;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
