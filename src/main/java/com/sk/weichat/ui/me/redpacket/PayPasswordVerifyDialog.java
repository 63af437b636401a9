/*
 * Modal dialog that collects a payment password in a GridPasswordView and reports it once input is
 * complete. Title and amount can be set before or after the dialog is created: the setters store
 * the strings, and initViews applies any stored value once the views exist. When the grid reports
 * finished input, the dialog dismisses itself and then passes the password to the registered
 * listener, if there is one.
 */
package com.sk.weichat.ui.me.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jungly.gridpasswordview.GridPasswordView;
import com.sk.weichat.util.ScreenUtils;

import org.lornelia.MIAN.R;

public class PayPasswordVerifyDialog extends Dialog {
    /**
     * The view fields stay null until initViews runs in onCreate, and the setters check for that.
     */
    private TextView actionView;
    private String actionTitle;
    private TextView amountView;
    private String amount;
    private GridPasswordView passwordView;
    private PasswordVerifyListener passwordListener;

    public interface PasswordVerifyListener {
        void onPasswordEntered(String password);
    }

    /**
     * This is the only constructor that applies the MyDialog style; the other two take the
     * caller's theme or cancel settings.
     */
    public PayPasswordVerifyDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
    }

    protected PayPasswordVerifyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public PayPasswordVerifyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_password_verify_dialog);
        // The dialog can't be closed by tapping outside it, so it ends through input or a cancel.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        actionView = findViewById(R.id.tvAction);
        // A title set before onCreate is applied here; a null title leaves the layout's text.
        if (actionTitle != null) {
            actionView.setText(actionTitle);
        }

        amountView = findViewById(R.id.tvMoney);
        if (amount != null) {
            amountView.setText(amount);
        }

        passwordView = findViewById(R.id.gpvPassword);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String s) {

            }

            @Override
            public void onInputFinish(String s) {
                // The dialog is dismissed before the callback, so the listener may open another
                // dialog without this one on top.
                dismiss();
                if (passwordListener != null) {
                    passwordListener.onPasswordEntered(s);
                }
            }
        });

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is 70% of the screen width, truncated: 1080 px gives 756.
        lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.7);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 标题显示内容
     */
    public void setActionTitle(String actiontitle) {
        this.actionTitle = actiontitle;
        // Before onCreate only the field is stored, and initViews shows it later.
        if (actionView != null) {
            actionView.setText(actiontitle);
        }
    }

    /**
     * 金额显示内容
     */
    public void setAmount(String amount) {
        this.amount = amount;
        if (amountView != null) {
            amountView.setText(amount);
        }
    }

    /**
     * A null listener is allowed; the password is then dropped after the dialog closes.
     */
    public void setPasswordListener(PasswordVerifyListener listener) {
        this.passwordListener = listener;
    }
}
