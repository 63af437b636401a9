/*
 * Plain holder for two strings, aliUserId and authInfo, stored and returned unchanged through
 * setters and getters with no checks.
 */
package org.lornelia.MIAN.bean;

public class AuthInfoResult {
    private String aliUserId;

    private String authInfo;

    public String getAliUserId() {
        return aliUserId;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }
}
