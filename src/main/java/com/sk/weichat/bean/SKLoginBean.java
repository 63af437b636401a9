/*
 * Holds the requesting app's icon and name, filled through setters when the JSON is parsed. Either
 * one stays null if the JSON lacks it.
 */
package com.sk.weichat.bean;

/**
 * What a third-party app sends to ask for an authorised login (extra_share_content, JSON): its icon
 * and name, shown on the authorisation screen.
 */
public class SKLoginBean {
    private String appIcon;
    private String appName;

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
