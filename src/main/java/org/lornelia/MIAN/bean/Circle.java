/*
 * Mutable record of a circle's fields, each stored and returned unchanged by its accessor pair
 * with no validation. It implements Serializable so whole instances can go through Java object
 * serialization. id and circleId are separate strings, and no code here links them. createUserId
 * and the counts are long, while status and category are int. toString renders every field into a
 * single line.
 */
package org.lornelia.MIAN.bean;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class Circle implements Serializable {

    private String circleName;
    private long createUserId;
    private long createTime;
    private String id;
    private String image;
    private long count;
    private int status;
    private int category;
    private String circleId;
    private long userCount;
    private String createUserNickname;
    private String description;

    public int getCategory() {
        return category;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public long getCount() {
        return count;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserNickname() {
        return createUserNickname;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getStatus() {
        return status;
    }

    public long getUserCount() {
        return userCount;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserNickname(String createUserNickname) {
        this.createUserNickname = createUserNickname;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }

    /**
     * Builds a one-line dump of all twelve fields in declaration order. String fields are wrapped
     * in single quotes and numeric ones are not. It never returns null, as the annotation
     * declares.
     */
    @NotNull
    @Override
    public String toString() {
        // Example: circleName "Run", count 5 and image null give Circle{circleName='Run', ...,
        // image='null', count=5, ...}, because string concatenation prints a null reference as the
        // word null.
        return "Circle{" +
                "circleName='" + circleName + '\'' +
                ", createUserId=" + createUserId +
                ", createTime=" + createTime +
                ", id='" + id + '\'' +
                ", image='" + image + '\'' +
                ", count=" + count +
                ", status=" + status +
                ", category=" + category +
                ", circleId='" + circleId + '\'' +
                ", userCount=" + userCount +
                ", createUserNickname='" + createUserNickname + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
