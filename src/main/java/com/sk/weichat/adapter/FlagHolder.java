/*
 * Immutable wrapper holding one boolean flag set at construction.
 */
package com.sk.weichat.adapter;

public class FlagHolder {
    public final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
