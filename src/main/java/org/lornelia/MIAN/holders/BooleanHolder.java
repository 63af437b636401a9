/*
 * Wraps one boolean that is fixed at construction and never changes.
 */
package org.lornelia.MIAN.holders;

public class BooleanHolder {
    public final boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
