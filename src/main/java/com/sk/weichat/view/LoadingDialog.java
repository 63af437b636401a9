/*
 * Wraps an AlertDialog built from dialog_loading to act as a small loading indicator. The dialog
 * is created once in the constructor. show displays it, then resizes its window to 120 by 120 dp
 * and removes the background dim. dismiss closes it only while it is showing, so repeated calls do
 * nothing.
 */
package com.sk.weichat.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import org.lornelia.MIAN.R;

public class LoadingDialog {
    Context context;
    AlertDialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
    }

    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 120 dp at density 2.0 gives
        // 240.5, which becomes 240; at density 1.5 it gives 180.5, which becomes 180.
        int pixels = (int) (dp * density + 0.5f);
        return pixels;
    }

    public void show() {
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        //设置宽度
        params.width = dpToPx(120);
        //设置高度
        params.height = dpToPx(120);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setDimAmount(0f);
        // The back key can close the dialog, but touches outside the 120 dp box cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
