/*
 * Centered progress dialog that shows a spinner, a title and two buttons, and can switch to a
 * success state. setData stores the cancel label and a Callback before the dialog is shown.
 * onCreate, which runs on first show, inflates load_frame, applies the label if it is non-empty,
 * sizes the window to 85% of the screen width and attaches listener objects that dismiss the
 * dialog and notify the Callback. showSuccess hides the spinner, shows the ok icon and replaces
 * the title text.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sk.weichat.MyApplication;
import com.sk.weichat.util.ScreenUtils;

import org.lornelia.MIAN.R;

/**
 * 加载框
 */
public class LoadFrameDialog extends Dialog {
    private TextView titleView;
    private ProgressBar progressBar;
    private ImageView okIcon;
    private TextView cancelButton, confirmButton;

    private String cancelText;
    /**
     * Read by the click listener classes; when it is null, a button press only dismisses the
     * dialog.
     */
    Callback listener;

    public LoadFrameDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_frame);
        setCanceledOnTouchOutside(false);   // 点击外部不可取消
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.ing_pb);
        okIcon = (ImageView) findViewById(R.id.ok_iv);

        cancelButton = (TextView) findViewById(R.id.cancel);
        confirmButton = (TextView) findViewById(R.id.confirm);

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 85% of the screen width, truncated to int: a screen 1080 pixels wide gives
        // 918 pixels.
        lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.85);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        bindClickListeners();
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(new LoadFrameDialogPositiveClickListener(this));
        confirmButton.setOnClickListener(new LoadFrameDialogNegativeClickListener(this));
    }

    public void setData(String cancelText, Callback listener) {
        this.cancelText = cancelText;
        this.listener = listener;
    }

    /**
     * The views are assigned only in onCreate, so this must run after the dialog has been shown at
     * least once; otherwise titleView is still null.
     */
    public void showSuccess() {
        titleView.setText(MyApplication.getInstance().getString(R.string.is_send_ok));
        progressBar.setVisibility(View.GONE);
        okIcon.setVisibility(View.VISIBLE);
    }

    public interface Callback {
        void onPositive();

        void onNegative();
    }
}
