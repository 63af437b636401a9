/*
 * Holds a type, content text, a creation time, an unread count and an int resource id. Five
 * constructors set different subsets of these. Any field a constructor skips stays at its default,
 * so content may be null and createTime, unReadSize and resId may be 0. Setters can fill them
 * later.
 */
package org.lornelia.MIAN.bean;

public class LastSystemItemMsg {

    public LastSystemItemMsg() {

    }

    /**
     * Sets everything except resId, which stays 0.
     */
    public LastSystemItemMsg(int type, String content, long createTime, long unReadSize) {
        this.type = type;
        this.content = content;
        this.createTime = createTime;
        this.unReadSize = unReadSize;
    }

    public LastSystemItemMsg(int type, String content, long createTime) {
        this.type = type;
        this.content = content;
        this.createTime = createTime;
    }

    public LastSystemItemMsg(int type, String content, long createTime, int resId, long unReadSize) {
        this.type = type;
        this.content = content;
        this.createTime = createTime;
        this.resId = resId;
        this.unReadSize = unReadSize;
    }

    public LastSystemItemMsg(int type, String content, long createTime, int resId) {
        this.type = type;
        this.content = content;
        this.createTime = createTime;
        this.resId = resId;
    }

    /**
     * These fields are declared after the constructors, which Java permits. They start at their
     * defaults, so a constructor that omits one leaves it at 0 or null.
     */
    private int type;
    private String content;
    private long createTime;
    private long unReadSize;
    private int resId;

    /**
     * Sets only type and resId, leaving content null and createTime and unReadSize at 0, so
     * callers of getContent must handle null.
     */
    public LastSystemItemMsg(int type, int resId) {
        this.type = type;
        this.resId = resId;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getResId() {
        return resId;
    }

    public int getType() {
        return type;
    }

    public long getUnReadSize() {
        return unReadSize;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnReadSize(long unReadSize) {
        this.unReadSize = unReadSize;
    }
}
