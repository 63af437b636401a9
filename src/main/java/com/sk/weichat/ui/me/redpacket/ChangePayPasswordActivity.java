/*
 * Runs a pay-password screen as a small state machine driven by a grid password view: an optional
 * server check of the old password, then a new password entered twice. onCreate must call initView
 * before initData, because initData writes to tipView, which initView looks up. When both new
 * entries match, the finish button appears and its listener submits the change. That listener and
 * its callback read and reset this activity's package-visible fields directly. needOldPassword and
 * firstInputPending decide which step the next completed entry feeds.
 */
package com.sk.weichat.ui.me.redpacket;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.blankj.utilcode.util.ToastUtils;
import com.jungly.gridpasswordview.GridPasswordView;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.ToastUtil;

import okhttp3.Call;

import org.lornelia.MIAN.R;

public class ChangePayPasswordActivity extends BaseActivity {
    TextView tipView;
    GridPasswordView passwordView;
    /**
     * True while the next completed new-password entry is the first of the two; set back to true
     * on a mismatch.
     */
    boolean firstInputPending = true;
    /**
     * Starts true but is replaced in initData before any input, from preferences and the launching
     * intent.
     */
    private boolean needOldPassword = true;
    /**
     * Stays null until the old password is verified; initData sets it to an empty string when no
     * old password is needed, and that makes the submit leave out the oldPayPassword parameter.
     */
    String oldPassword;
    String newPassword;

    private void initView() {
        tipView = (TextView) findViewById(R.id.tvTip);
        final TextView finishButton = (TextView) findViewById(R.id.tvFinish);
        finishButton.setOnClickListener(new ChangePayPasswordFirstClickListener(this, finishButton));
        passwordView = (GridPasswordView) findViewById(R.id.gpvPassword);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputFinish(String password) {
                // Old-password step: nothing moves forward until the server accepts this entry.
                if (needOldPassword) {
                    verifyOldPassword(password);
                } else {
                    // The first new entry is held and the grid cleared so the same password can be
                    // typed again.
                    if (firstInputPending) {
                        firstInputPending = false;
                        newPassword = password;
                        passwordView.clearPassword();
                        tipView.setText(R.string.tip_change_pay_password_input_twice);
                    } else {
                        // Example: entries 123456 then 123456 show the finish button; 123456 then
                        // 654321 clear the grid, restart at the first entry and hide the button
                        // again.
                        if (password.equals(newPassword)) {
                            finishButton.setVisibility(View.VISIBLE);
                        } else {
                            passwordView.clearPassword();
                            firstInputPending = true;
                            tipView.setText(R.string.tip_change_pay_password_input_incorrect);
                            finishButton.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(String s) {
            }
        });
    }

    private void verifyOldPassword(final String password) {
        // Sends the password only after SignUtils.sign; result code 1 moves the screen to the
        // new-password step.
        HttpClientManager.get().url(coreManager.getConfig().checkPayPasswordUrl)
                .addParam("access_token", coreManager.getSelfStatus().accessToken)
                .addParam("payPassword", SignUtils.sign(password))
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResult(HttpResponse<Void> result) {
                        if (result.getResultCode() == 1) {
                            needOldPassword = false;
                            oldPassword = password;
                            passwordView.clearPassword();
                            tipView.setText(R.string.tip_change_pay_password_input_new);
                        } else {
                            ToastUtils.showShort(result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(ChangePayPasswordActivity.this);
                    }
                });
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        View backView = findViewById(R.id.iv_title_left);
        backView.setOnClickListener(new ChangePayPasswordSecondClickListener(this));
        TextView titleView = (TextView) findViewById(R.id.tv_title_center);
        titleView.setText(getString(R.string.change_password));
    }

    private void initData() {
        String userId = coreManager.getSelf().getUserId();
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.showToast(this, R.string.tip_no_user_id);
            finish();
            return;
        }
        // The key joins a flag name with the user id, so each account has its own setting; a
        // missing key counts as no password set yet.
        needOldPassword = PreferenceUtil.getBoolean(this, "isPayPasswordSet" + userId, false);
        // Example: preference true and extra true give false, so the screen runs in set-password
        // mode even though a password exists.
        needOldPassword = needOldPassword && !getIntent().getBooleanExtra("is_skip_check_old_pwd", false);
        Log.d(TAG, "initData: needOldPassword = " + needOldPassword);
        TextView titleView = (TextView) findViewById(R.id.tv_title_center);
        TextView actionView = (TextView) findViewById(R.id.tvAction);

        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.change_password));
        ((TextView) findViewById(R.id.tvAction)).setText(getString(R.string.btn_set_pay_password));
        // Set mode: the empty oldPassword and the new-password prompt skip the verification step.
        if (!needOldPassword) {
            oldPassword = "";
            tipView.setText(R.string.tip_change_pay_password_input_new);
            titleView.setText(R.string.btn_set_pay_password);
            actionView.setText(R.string.btn_set_pay_password);
        } else {
            titleView.setText(R.string.btn_change_pay_password);
            actionView.setText(R.string.btn_change_pay_password);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_password);
        initTitleBar();
        initView();
        initData();
    }
}
