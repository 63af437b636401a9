package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

/**
 * PLACEHOLDER of issue 19/24's CommentInputDialog (an input line; send hands its text to the listener), only so that this branch (issue 18) compiles alone; kept outside
 * the package's folder. Drop it at merge for issue 19/24's.
 */
public class CommentInputDialog extends Dialog {
    public interface OnSendListener {
        void onSend(String text);
    }

    private final OnSendListener listener;
    private final EditText input;

    public CommentInputDialog(Context context, String hint, OnSendListener listener) {
        super(context);
        this.listener = listener;
        input = new EditText(context);
        input.setHint(hint);
        setContentView(input);
    }

    public void send(String text) {
        listener.onSend(text);
        dismiss();
    }
}
