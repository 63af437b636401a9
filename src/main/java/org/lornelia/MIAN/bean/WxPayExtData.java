/*
 * Carries a payType and a tradeNo string through getters and setters; both stay null until set.
 */
package org.lornelia.MIAN.bean;

public class WxPayExtData {
    private String payType;
    private String tradeNo;

    public String getPayType() {
        return payType;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
