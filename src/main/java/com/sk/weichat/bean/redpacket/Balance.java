/*
 * Holds one wallet answer: either the balance alone, or the fields needed to start a payment plus
 * the server's trade number. The payment fields are kept as the strings the payment request takes,
 * so timeStamp stays text and is never parsed as a number. Fields that a given answer leaves out
 * stay null or 0.
 */
package com.sk.weichat.bean.redpacket;

/**
 * The wallet balance, and the WeChat order a payment request answers with (the fields of the
 * WeChat PayReq plus the server's trade number).
 */
public class Balance {
    /**
     * A double, so amounts carry binary rounding, and displaying or comparing them needs that in
     * mind.
     */
    private double balance;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    /**
     * Kept apart from prepayId, because it is the server's own number for the order.
     */
    private String tradeNo;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
