/*
 * Plain holder of account values: two BigDecimal amounts, an int vip value and a long vipEndTime,
 * with no validation or derived state.
 */
package org.lornelia.MIAN.bean;

import java.math.BigDecimal;

public class VipInfo {

    /**
     * The BigDecimal amounts start null until set, unlike the primitive fields, which default to
     * 0.
     */
    private BigDecimal balance;
    private BigDecimal mianjuB;
    private int vip;

    private long vipEndTime;

    public BigDecimal getBalance() {
        return balance;
    }

    public BigDecimal getMianjuB() {
        return mianjuB;
    }

    public int getVip() {
        return vip;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setMianjuB(BigDecimal mianjuB) {
        this.mianjuB = mianjuB;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }
}
