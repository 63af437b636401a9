/*
 * Keeps at most one Dialog, in the static field current. Every show variant goes through the
 * private show. That method first dismisses whatever is showing and then builds a fresh dialog
 * from the loading layout, so overlapping requests never stack dialogs. All showing and dismissing
 * goes through runOnMain, which runs the action at once on the main thread and otherwise posts it
 * to a main-looper Handler. The two InputFilter fields stand apart from the dialog and share
 * nothing with it.
 */
package com.sk.weichat.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.lornelia.MIAN.R;

/**
 * The one loading dialog the screens show while a request or upload runs: show(...) replaces the
 * one showing, dismiss() closes it. Callers dismiss from request callbacks and worker threads, so
 * both run on the main thread. Also holds the input filters the input dialogs share.
 */
public class LoadingDialog {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside actions run by runOnMain, so only the main thread touches it.
     */
    private static Dialog current;

    /** Drops emoji and other characters outside the basic multilingual plane (pairs of surrogates). */
    public static final InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Stays null while every char so far is kept; a null return tells the framework to
            // accept the source unchanged.
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isSurrogate(c)) {
                    if (kept == null) {
                        // At the first surrogate, the chars before it are copied; for "a", a
                        // surrogate pair, then "b", kept ends as "ab" because both halves of the
                        // pair are dropped.
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(c);
                }
            }
            return kept;
        }
    };

    /** Drops line breaks: the inputs are single-line names and descriptions. */
    public static final InputFilter extraFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String text = source.subSequence(start, end).toString();
            // A null return keeps the input as typed; only when a CR or LF is present is a copy
            // without them returned, so pasting "a\nb" inserts "ab".
            return text.indexOf('\n') < 0 && text.indexOf('\r') < 0 ? null : text.replaceAll("[\\r\\n]", "");
        }
    };

    public static void show(Context context) {
        show(context, null, null);
    }

    public static void show(Context context, String message) {
        show(context, message, null);
    }

    /** Shows the dialog; the back key cancels it and calls the listener. */
    public static void show(Context context, DialogInterface.OnCancelListener cancelListener) {
        show(context, null, cancelListener);
    }

    public static void showLoading(Context context) {
        show(context);
    }

    private static void show(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        runOnMain(() -> {
            // The old dialog is cleared first, even when no new one will be shown, so a show on a
            // finishing activity still closes the previous dialog.
            dismissNow();
            // No dialog is made for a null context or a finishing activity; current stays null
            // after the dismiss above.
            if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_loading);
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = dialog.findViewById(R.id.tv_loading_message);
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
            dialog.setCanceledOnTouchOutside(false);
            // Back cancels and fires cancelListener, which may be null; a touch outside does
            // nothing.
            dialog.setCancelable(true);
            dialog.setOnCancelListener(cancelListener);
            current = dialog;
            dialog.show();
        });
    }

    public static void dismiss() {
        runOnMain(LoadingDialog::dismissNow);
    }

    public static void dismissLoading() {
        dismiss();
    }

    private static void dismissNow() {
        // current is cleared before dismissing, so a later dismiss or show never acts on this
        // dialog again.
        Dialog dialog = current;
        current = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window has already gone with a finished activity
            }
        }
    }

    private static void runOnMain(Runnable action) {
        // On the main thread the action runs at once and keeps call order; from other threads it
        // runs later in posting order, so a show and then a dismiss posted from one thread still
        // end with no dialog.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
