/*
 * Plain holder pairing a loginInfo string with an int type; accessors store and return values
 * unchanged, and type starts at 0.
 */
package org.lornelia.MIAN.bean;

public class BindInfo {

    private String loginInfo;
    private int type;

    public String getLoginInfo() {
        return loginInfo;
    }

    public int getType() {
        return type;
    }

    public void setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
