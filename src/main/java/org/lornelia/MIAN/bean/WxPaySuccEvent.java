/*
 * Holds a type string and an int errCode, filled by one of two constructors and changeable through
 * setters.
 */
package org.lornelia.MIAN.bean;

public class WxPaySuccEvent {

    private String type;
    private int errCode;

    public WxPaySuccEvent(String type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getType() {
        return type;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * This constructor leaves errCode at its default of 0.
     */
    public WxPaySuccEvent(String type) {
        this.type = type;
    }
}
