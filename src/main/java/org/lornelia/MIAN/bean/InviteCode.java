/*
 * Plain holder of a code and its creation time; createTime is in milliseconds, unlike the
 * second-based times of Apply and SystemMsg, so it can go to millisecond APIs as it is.
 */
package org.lornelia.MIAN.bean;

/**
 * An invitation code granted to the user; createTime in milliseconds.
 */
public class InviteCode {
    private String inviteCode;
    private long createTime;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
