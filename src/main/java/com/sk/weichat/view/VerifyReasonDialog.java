/*
 * A dialog with a title, a reason field and send and cancel buttons, inflated from its layout when
 * first created. The title and listener come from setVerifyClickListener, and each button
 * dismisses the dialog before calling the listener.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import org.lornelia.MIAN.R;

/**
 * Asks for the reason of a request (joining a group that needs approval): send hands the typed
 * reason to the listener, cancel tells it so; both close the dialog.
 */
public class VerifyReasonDialog extends Dialog {

    public interface ReasonListener {
        void send(String reason);

        void cancel();
    }

    private String title;
    private ReasonListener listener;

    public VerifyReasonDialog(Context context) {
        super(context);
    }

    /**
     * Call this before the dialog is first shown, because onCreate reads the title once.
     */
    public void setVerifyClickListener(String title, ReasonListener listener) {
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verify_reason);
        ((TextView) findViewById(R.id.verify_title)).setText(title);
        EditText reason = findViewById(R.id.verify_reason);
        findViewById(R.id.verify_send).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // The reason is trimmed, so blank input arrives as an empty string.
                listener.send(reason.getText().toString().trim());
            }
        });
        findViewById(R.id.verify_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.cancel();
            }
        });
    }
}
