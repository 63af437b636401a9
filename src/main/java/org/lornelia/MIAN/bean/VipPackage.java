/*
 * Plain holder of one package; month and price are ints, so prices are whole yuan and a month of 0
 * must be shown as half a month by the reader.
 */
package org.lornelia.MIAN.bean;

/**
 * A VIP package of the membership center: its length in months (0 stands for half a month) and
 * its price in yuan.
 */
public class VipPackage {
    private int month;
    private int price;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
