/*
 * Holds one evaluation notice, and its type decides which fields carry meaning: type 0 uses
 * message, sex and status, type 1 uses success, and higher types use nickname. All fields are
 * plain values behind accessors. An int key left out of the answer reads as 0, so an absent status
 * or success looks the same as an explicit 0.
 */
package com.sk.weichat.bean.message;

/**
 * An evaluation notice: type 0 an anonymous evaluation of the user (message, by a user of sex sex;
 * status 1 once appealed), 1 the result of an appeal (success 1 or 0), 2 and up a prompt to rate the
 * user nickname; time in seconds.
 */
public class EvaluationNot {
    private String id;
    private int type;
    private int status;
    private int success;
    private String message;
    private int sex;
    /**
     * Numeric here, unlike the String user ids of the other message beans, so comparing it with
     * those needs a conversion.
     */
    private int userId;
    private String nickname;
    /**
     * Seconds, so multiply by 1000 before handing it to millisecond-based time APIs.
     */
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
