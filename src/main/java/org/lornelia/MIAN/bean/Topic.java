package org.lornelia.MIAN.bean;

import java.io.Serializable;

public class Topic implements Serializable {

    private long count;
    private long createTime;
    private String id;
    private int isNew;
    private int status;
    private String tagName;
    private long userCount;

    public long getCount() {
        return count;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public int getIsNew() {
        return isNew;
    }

    public int getStatus() {
        return status;
    }

    public String getTagName() {
        return tagName;
    }

    public long getUserCount() {
        return userCount;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }


}
