/*
 * A mutable int wrapper. The no-argument constructor leaves the value at Java's default of 0, so
 * callers needing another start value must pass it or call setValue.
 */
package org.lornelia.MIAN.holders;

public class IntHolder {
    public static final int DEFAULT_VALUE = 1;
    private int value;

    public IntHolder() {
    }

    public int getValue() {
        return value;
    }

    public IntHolder(int value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
