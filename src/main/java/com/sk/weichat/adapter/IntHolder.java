package com.sk.weichat.adapter;

/**
 * Immutable holder for one int.
 */
public class IntHolder {
    public final int number;

    public IntHolder(int number) {
        this.number = number;
    }
}
