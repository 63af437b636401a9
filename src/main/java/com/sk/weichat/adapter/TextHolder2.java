/*
 * Holds one text string, set at construction and kept in a public mutable field.
 */
package com.sk.weichat.adapter;

public class TextHolder2 {
    public String text;

    public TextHolder2(String text2) {
        this.text = text2;
    }
}
