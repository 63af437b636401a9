package org.lornelia.MIAN.bean;

public class SameSerial {
    private int same;

    public void setSame(int same) {
        this.same = same;
    }

    public int getSame() {
        return same;
    }
}
