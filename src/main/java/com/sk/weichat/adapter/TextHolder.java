/*
 * Immutable wrapper holding one string set at construction.
 */
package com.sk.weichat.adapter;

public class TextHolder {
    public final String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
