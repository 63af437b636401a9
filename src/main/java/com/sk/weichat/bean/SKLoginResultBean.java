/*
 * Holds the profile fields returned with a login result (sex, birthday, avatar URL and nickname),
 * each with a plain getter and setter and no validation or conversion.
 */
package com.sk.weichat.bean;

/**
 * With no constructor, sex and birthday start at 0 and the two strings at null until their setters
 * run.
 */
public class SKLoginResultBean {
    private int sex;//性别
    private long birthday;//生日
    private String avatarUrl;//头像
    private String nickName;//用户昵称

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
