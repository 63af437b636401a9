package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.lornelia.MIAN.R;

/**
 * Bottom input bar for a comment or a reply: the hint names what is answered; send hands the
 * typed text (trimmed, not empty) to the listener and closes the dialog.
 */
public class CommentInputDialog extends Dialog {
    private final String hint;
    private final OnSendListener listener;
    private EditText input;

    public CommentInputDialog(Context context, String hint, OnSendListener listener) {
        super(context, R.style.BottomDialog);
        this.hint = hint;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_input);
        input = (EditText) findViewById(R.id.et_comment_input);
        input.setHint(hint);
        TextView send = (TextView) findViewById(R.id.tv_send_comment);
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            dismiss();
            listener.onSend(text);
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnSendListener {
        void onSend(String text);
    }
}
