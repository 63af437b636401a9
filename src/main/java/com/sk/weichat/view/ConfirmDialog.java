/*
 * Centered confirmation dialog with a title, a description and two buttons. Callers store the
 * texts and a SaveOptionsCallback with setData before showing it. onCreate, which runs when the
 * dialog is first shown, inflates selection_frame, copies each non-empty text into its view and
 * sizes the window to 70% of the screen width. It then wires the two buttons to listener objects
 * that dismiss the dialog and call onNegative or onPositive. The texts are read only in onCreate,
 * so calling setData after the first show does not change what is displayed.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sk.weichat.util.ScreenUtils;

import org.lornelia.MIAN.R;

public class ConfirmDialog extends Dialog {
    private TextView titleView, describeView;
    private TextView cancelView, confirmView;

    private String titleText;
    private String describeText;

    private String cancelText;
    private String confirmText;
    /**
     * Package-private so the click listener classes can read it; when it is null, a button press
     * only dismisses the dialog.
     */
    SaveOptionsCallback listener;

    public ConfirmDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_frame);
        setCanceledOnTouchOutside(false);   // 点击外部不可取消
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        describeView = (TextView) findViewById(R.id.describe);

        cancelView = (TextView) findViewById(R.id.cancel);
        confirmView = (TextView) findViewById(R.id.confirm);
        // A null or empty string keeps whatever text the layout already defines for that view.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(describeText)) {
            describeView.setText(describeText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 70% of the screen width, truncated to int: a screen 1080 pixels wide gives
        // 756 pixels.
        lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.7);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        bindClickListeners();
    }

    private void bindClickListeners() {
        cancelView.setOnClickListener(new SelectionDialogNegativeClickListener(this));
        confirmView.setOnClickListener(new SelectionDialogPositiveClickListener(this));
    }

    /**
     * The two-argument form leaves cancelText and confirmText unchanged, so the layout's button
     * labels stay unless they were set earlier.
     */
    public void setData(String title, String describe, SaveOptionsCallback listener) {
        this.titleText = title;
        this.describeText = describe;
        this.listener = listener;
    }

    public void setData(String title, String describe,String cancelText, String confirmText, SaveOptionsCallback listener) {
        this.titleText = title;
        this.describeText = describe;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    public interface SaveOptionsCallback {
        void onPositive();

        void onNegative();
    }
}
