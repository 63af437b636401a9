/*
 * Shows a message in an alert whose only button is OK, which closes it and then runs the confirm
 * listener if one is set.
 */
package com.sk.weichat.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A tip with one confirm button; the listener runs when the user confirms.
 */
public class TipDialog {

    public interface ConfirmListener {
        void confirm();
    }

    private final Context context;
    private String tip;
    private ConfirmListener listener;
    private AlertDialog dialog;

    public TipDialog(Context context) {
        this.context = context;
    }

    public void setTip(String tip, ConfirmListener listener) {
        this.tip = tip;
        this.listener = listener;
    }

    public void show() {
        // A fresh dialog is built on each show from the tip and listener set last, so setTip must
        // come first; back and touches outside can't cancel it.
        dialog = new AlertDialog.Builder(context)
                .setMessage(tip)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    d.dismiss();
                    if (listener != null) {
                        listener.confirm();
                    }
                })
                .create();
        dialog.show();
    }
}
