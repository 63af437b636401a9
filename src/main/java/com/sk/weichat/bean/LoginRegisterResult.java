/*
 * Data holder for the login and sign-up replies: identity fields, the accessToken and expiresIn
 * that describe the session, and a nested Settings. The class only stores and returns values,
 * without checking or converting them. A field the reply omits keeps its Java default: null, 0 or
 * 0.0.
 */
package com.sk.weichat.bean;

/**
 * The server's answer to a login or sign-up: the user, the session's access token, and the privacy
 * settings the app stores on login.
 */
public class LoginRegisterResult {
    private String userId;
    private String nickName;
    private String telephone;
    private String password;
    /**
     * An int, unlike password, which is a String.
     */
    private int payPassword;
    private String accessToken;
    /**
     * Kept exactly as received; no unit conversion is applied here.
     */
    private long expiresIn;
    private int smsVerify;
    /**
     * Null when the reply has no settings object, so check it before reading the flags.
     */
    private Settings settings;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(int payPassword) {
        this.payPassword = payPassword;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public int getSmsVerify() {
        return smsVerify;
    }

    public void setSmsVerify(int smsVerify) {
        this.smsVerify = smsVerify;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    /** The privacy settings sent with a login. */
    public static class Settings {
        /**
         * A double, so a fractional value survives parsing.
         */
        private double chatSyncTimeLen;
        /**
         * This and the other flags below are ints as the server sends them, not booleans, so
         * callers compare them with numbers.
         */
        private int isEncrypt;
        private int isVibration;
        private int isTyping;
        private int isUseGoogleMap;
        private int multipleDevices;

        public double getChatSyncTimeLen() {
            return chatSyncTimeLen;
        }

        public void setChatSyncTimeLen(double chatSyncTimeLen) {
            this.chatSyncTimeLen = chatSyncTimeLen;
        }

        public int getIsEncrypt() {
            return isEncrypt;
        }

        public void setIsEncrypt(int isEncrypt) {
            this.isEncrypt = isEncrypt;
        }

        public int getIsVibration() {
            return isVibration;
        }

        public void setIsVibration(int isVibration) {
            this.isVibration = isVibration;
        }

        public int getIsTyping() {
            return isTyping;
        }

        public void setIsTyping(int isTyping) {
            this.isTyping = isTyping;
        }

        public int getIsUseGoogleMap() {
            return isUseGoogleMap;
        }

        public void setIsUseGoogleMap(int isUseGoogleMap) {
            this.isUseGoogleMap = isUseGoogleMap;
        }

        public int getMultipleDevices() {
            return multipleDevices;
        }

        public void setMultipleDevices(int multipleDevices) {
            this.multipleDevices = multipleDevices;
        }

    }
}
