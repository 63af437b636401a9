package org.lornelia.MIAN.bean;

public class PayCode {
    private String code;
    private String codeId;
    private String userId;

    public String getCode() {
        return code;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
