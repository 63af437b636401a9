/*
 * Holds three int flags reported for an automatic login (serial status, whether a token exists,
 * and a pay-password value), read and written only through plain getters and setters with no
 * checks or defaults beyond zero.
 */
package com.sk.weichat.bean;

public class LoginAuto {
    private int serialStatus;
    private int tokenExists;
    private int payPassword;

    public int getPayPassword() {
        return payPassword;
    }

    public int getSerialStatus() {
        return serialStatus;
    }

    public int getTokenExists() {
        return tokenExists;
    }

    public void setPayPassword(int payPassword) {
        this.payPassword = payPassword;
    }

    public void setSerialStatus(int serialStatus) {
        this.serialStatus = serialStatus;
    }

    public void setTokenExists(int tokenExists) {
        this.tokenExists = tokenExists;
    }
}
