/*
 * A mutable String wrapper. The value may be null, since neither the constructor nor the setter
 * checks it.
 */
package org.lornelia.MIAN.holders;

public class StringHolder {
    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
