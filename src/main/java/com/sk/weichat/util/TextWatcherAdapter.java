/*
 * Lets a subclass react to edits through the single method onTextUpdated, which afterTextChanged
 * calls.
 */
package com.sk.weichat.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** A TextWatcher that calls onTextUpdated() after each change of the edit text's text. */
public abstract class TextWatcherAdapter implements TextWatcher {

    /**
     * Kept for subclasses; this class only stores it and does not register itself.
     */
    protected final EditText editText;

    public TextWatcherAdapter(EditText editText) {
        this.editText = editText;
    }

    public abstract void onTextUpdated();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including text set from code.
        onTextUpdated();
    }
}
