/*
 * Immutable wrapper holding one name string set at construction.
 */
package com.sk.weichat.adapter;

public class TitleHolder {
    public final String name;

    public TitleHolder(String name) {
        this.name = name;
    }
}
