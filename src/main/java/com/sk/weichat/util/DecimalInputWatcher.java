/*
 * Keeps a decimal-number EditText valid as the user types: at most two digits after the dot, a
 * lone "." becomes "0.", and a leading zero may only be followed by a dot. Each correction calls
 * setText, which runs onTextChanged again on text that already passes.
 */
package com.sk.weichat.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入最多两位小数
 */

public class DecimalInputWatcher implements TextWatcher {
    private EditText editText;

    public DecimalInputWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence text, int i, int i1, int i2) {
        if (text.toString().contains(".")) {
            // Counts the digits after the first dot: for "1.234" that is 5-1-1=3, so the text is
            // cut to "1.23" and the cursor is moved to its end.
            if (text.length() - 1 - text.toString().indexOf(".") > 2) {
                text = text.toString().subSequence(0,
                        text.toString().indexOf(".") + 3);
                editText.setText(text);
                editText.setSelection(text.length());
            }
        }
        if (text.toString().trim().substring(0).equals(".")) {
            text = "0" + text;
            editText.setText(text);
            editText.setSelection(2);
        }
        if (text.toString().startsWith("0")
                && text.toString().trim().length() > 1) {
            // A leading "0" followed by anything but "." is cut back to the single "0": typing
            // "05" leaves "0", while "0.5" is kept.
            if (!text.toString().substring(1, 2).equals(".")) {
                editText.setText(text.subSequence(0, 1));
                editText.setSelection(1);
            } }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
