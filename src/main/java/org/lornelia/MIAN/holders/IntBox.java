/*
 * A mutable int wrapper whose value is set in the constructor and can be replaced later with
 * setValue.
 */
package org.lornelia.MIAN.holders;

public class IntBox {
    private int value;

    public IntBox(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
