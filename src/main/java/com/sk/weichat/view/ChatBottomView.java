/*
 * Gives typed access to the bar's child views. Each getter looks its child up by id on every call,
 * so it returns null until the layout holding these ids has been inflated into this view.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.lornelia.MIAN.R;

/**
 * The chat screen's bottom bar: the text input with its send button, the "more" panel, and the
 * hint offering to send the last screenshot (shots layout).
 */
public class ChatBottomView extends LinearLayout {

    public ChatBottomView(Context context) {
        super(context);
    }

    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No field caches the result; every call searches the view tree again.
     */
    public LinearLayout getmShotsLl() {
        return findViewById(R.id.ll_shots);
    }

    public EditText getInput() {
        return findViewById(R.id.et_chat_input);
    }

    public LinearLayout getMorePanel() {
        return findViewById(R.id.ll_chat_more_panel);
    }
}
