/*
 * Holds one private-album request as plain data: every getter and setter returns or stores the
 * value unchanged with no checks, so an unset int reads 0 and an unset String reads null.
 */
package org.lornelia.MIAN.bean;

/**
 * A request to see a user's private album, as the system messages list it: userId asked toUserId,
 * with a photo of the one asking (image, burn after reading); status 0 waiting, 1 allowed, -1
 * refused; time in seconds.
 */
public class Apply {
    private String id;
    /**
     * userId and toUserId are ints while id is a String, so comparing them with String ids needs
     * String.valueOf first.
     */
    private int userId;
    private String nickname;
    private int toUserId;
    private String toNickname;
    private String image;
    private int imageIsLooked;
    /**
     * The setter takes any int, so readers compare against -1, 0 and 1 rather than assume the
     * value is one of them.
     */
    private int status;
    /**
     * In seconds, so a millisecond API needs time * 1000: 1,600,000,000 becomes 1,600,000,000,000.
     */
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImageIsLooked() {
        return imageIsLooked;
    }

    public void setImageIsLooked(int imageIsLooked) {
        this.imageIsLooked = imageIsLooked;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
