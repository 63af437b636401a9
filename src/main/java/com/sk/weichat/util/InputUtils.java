/*
 * Keyboard helpers: one obtains the input method service and hides the soft keyboard for a view's
 * window. The other deletes backward in an EditText, treating a bracketed emoji code as one unit.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputUtils {

    /**
     * 返回当前的InputMethodManager。
     */
    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 隐藏键盘。
     *
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager IMM = getInputMethodManager(context);
        if (IMM.isActive()) {
            IMM.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                    0);
        }
    }

    public static void deleteLastCharOrEmoji(EditText edt) {
        String text = edt.getText().toString();
        // With focus the deletion point is the cursor; without focus it is the end of the text.
        int pos = 0;
        if (edt.hasFocus()) {
            pos = edt.getSelectionStart();
        } else {
            pos = text.length();
        }
        if (!TextUtils.isEmpty(text) && pos > 0) {
            String content;
            // 判断是否是表情符号(]结尾末尾)
            content = text.substring(0, pos);
            int startIndex = content.lastIndexOf("[");
            // If the character before the cursor is "]" and any "[" lies before it, everything
            // from the last "[" up to the cursor is removed: "hi[smile]" with the cursor at 9
            // becomes "hi".
            if (content.substring(pos - 1, pos).equals("]") && startIndex >= 0) {
                edt.getText().delete(startIndex, pos);
            } else {
                edt.getText().delete(pos - 1, pos);
            }
        }
    }
}
