/*
 * Carries the one open id a server answer returns, through plain accessors; it stays null until
 * set.
 */
package com.sk.weichat.bean;

/**
 * The answer of the WeChat code exchange and WeChat bind calls: the WeChat account's open id.
 */
public class WXUploadResult {
    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
