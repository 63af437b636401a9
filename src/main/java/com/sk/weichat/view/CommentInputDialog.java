/*
 * Shows a one-line input with the caller's hint and a send control. A tap on send trims the text,
 * and if anything is left, closes the dialog and then passes the text to the listener.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import org.lornelia.MIAN.R;

/**
 * An input line for a comment or a reply, the hint given by the caller. Sending hands the
 * trimmed text to the listener and closes the dialog; an empty text sends nothing.
 */
public class CommentInputDialog extends Dialog {

    public interface OnSendListener {
        void onSend(String text);
    }

    private final String hint;
    private final OnSendListener listener;
    private EditText input;

    /**
     * The listener must not be null, because a send calls it unchecked.
     */
    public CommentInputDialog(Context context, String hint, OnSendListener listener) {
        super(context);
        this.hint = hint;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_input);
        input = findViewById(R.id.et_comment);
        // The hint is applied when the dialog is first created, not in the constructor.
        input.setHint(hint);
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            // Whitespace-only input trims to empty, so the tap is ignored and the dialog stays
            // open.
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // Dismissed before the callback, so the listener sees the dialog already closing.
            dismiss();
            listener.onSend(text);
        });
    }
}
