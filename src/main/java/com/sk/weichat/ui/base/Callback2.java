/*
 * Callback interface with a single call method taking no arguments.
 */
package com.sk.weichat.ui.base;

public interface Callback2 {
    void call();
}
