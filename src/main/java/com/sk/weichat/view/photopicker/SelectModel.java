/*
 * Sent to the picker as its ordinal, so the order of the constants matters.
 */
package com.sk.weichat.view.photopicker;

/**
 * How many items the photo picker lets the user choose: one (returned on tap) or several (up to
 * the max total, returned on confirm).
 */
public enum SelectModel {
    SINGLE,
    MULTI
}
