/*
 * Carries the session's access token, which stays null until set when built with the no-argument
 * constructor.
 */
package com.sk.weichat.bean;

/**
 * The logged-in session: the access token the requests carry.
 */
public class UserStatus {
    public String accessToken;

    public UserStatus() {
    }

    public UserStatus(String accessToken) {
        this.accessToken = accessToken;
    }
}
