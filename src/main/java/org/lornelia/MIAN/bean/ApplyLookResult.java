/*
 * Carries only the days count from the server's reply; when the field is missing it stays 0, the
 * int default, which is not positive.
 */
package org.lornelia.MIAN.bean;

/**
 * Answer to an application to see a user's private album: days is positive when the server did not
 * take a new application (one is still pending), with the reason in the result message.
 */
public class ApplyLookResult {

    private int days;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
