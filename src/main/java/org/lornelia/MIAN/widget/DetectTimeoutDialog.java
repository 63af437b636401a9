/*
 * A Dialog that inflates its layout in onCreate and forwards taps on its two buttons to one
 * listener, as retry or quit.
 */
package org.lornelia.MIAN.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import org.lornelia.MIAN.R;

/**
 * The dialog shown when the face check timed out: retry the check or quit it.
 */
public class DetectTimeoutDialog extends Dialog {

    /**
     * May stay null. Taps are then ignored and the dialog stays open.
     */
    private OnDialogClickListener listener;

    public DetectTimeoutDialog(@NonNull Context context) {
        super(context, R.style.DefaultDialog);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_detect_time_out);
        // Both buttons share one handler, which tells them apart by id.
        findViewById(R.id.btn_dialog_retry).setOnClickListener(this::onButtonClick);
        findViewById(R.id.btn_dialog_quit).setOnClickListener(this::onButtonClick);
    }

    private void onButtonClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_dialog_retry) {
            listener.onRetry();
        } else {
            listener.onQuit();
        }
    }

    /**
     * The listener decides what happens next, including closing the dialog, which onButtonClick
     * never does.
     */
    public interface OnDialogClickListener {
        void onRetry();

        void onQuit();
    }
}
