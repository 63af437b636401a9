/*
 * Lets a logged-in user reset a forgotten pay password by proving they control the phone on their
 * account. initView fills the phone field and area-code prefix from the current account and locks
 * both. The send button requests an SMS code and starts a 60-second countdown driven by
 * countdownHandler, and the reset button validates the inputs and posts phone, code and access
 * token to the change-pay-password endpoint. Clicks are passed as a join point to
 * ClickFilterAspect.aroundClick, and the per-view logic sits in the static handleViewClick, which
 * reads the activity's fields through its argument. mobilePrefix is shared state: both requests
 * send it as areaCode, and the mainland-number checks apply only while it is 86.
 */
package org.lornelia.MIAN.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.noober.background.view.BLTextView;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.ui.account.SelectPrefixActivity;
import com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.util.PhoneUtil;
import com.sk.weichat.util.ToastUtil;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class ForgetPayPasswordActivity extends BaseTitleActivity implements View.OnClickListener {
    private TextView prefixButton;
    private EditText phoneEdit;
    private EditText authCodeEdit;
    private BLTextView resetPwdButton;
    private TextView sendAgainButton;

    /**
     * Country calling code sent as areaCode; it stays 86 unless the account has an area code or
     * onActivityResult receives a new prefix.
     */
    private int mobilePrefix = 86;
    /**
     * Seconds left on the resend countdown; it counts down to -1 and is set back to 60 when the
     * countdown ends.
     */
    private int countdownSeconds = 60;

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Starting at 60, the button shows 60s, 59s ... 0s, then the value drops to -1
                    // and message 2 is sent, so there are 61 ticks about a second apart.
                    sendAgainButton.setText(countdownSeconds + "s");
                    countdownSeconds--;
                    if (countdownSeconds < 0) {
                        countdownHandler.sendEmptyMessage(2);
                    } else {
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case 2:
                    // Restores the label, re-enables sending and resets the counter so the next
                    // successful send starts from 60 again.
                    sendAgainButton.setText(getString(R.string.send_verification_code));
                    sendAgainButton.setEnabled(true);
                    countdownSeconds = 60;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pay_password;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.forget_pay_password));

        prefixButton = (TextView) findViewById(R.id.tv_prefix);
        prefixButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.phone_numer_edit);
        authCodeEdit = (EditText) findViewById(R.id.auth_code_edit);
        resetPwdButton = (BLTextView) findViewById(R.id.tv_reset_pwd);
        resetPwdButton.setOnClickListener(this);
        sendAgainButton = (TextView) findViewById(R.id.send_again_btn);
        sendAgainButton.setOnClickListener(this);

        // The telephone is stored with the area code in front: with areaCode "44" and telephone
        // "44123" the field shows "123", and a number that doesn't start with the area code is
        // shown whole.
        String phoneNumber = coreManager.getSelf().getTelephone();
        String areaCode = coreManager.getSelf().getAreaCode();
        if (!TextUtils.isEmpty(phoneNumber)) {
            int offset = 0;
            if (!TextUtils.isEmpty(areaCode) && phoneNumber.startsWith(areaCode)) {
                offset = areaCode.length();
            }
            phoneNumber = phoneNumber.substring(offset);
            phoneEdit.setText(phoneNumber);
        }
        // The phone field and prefix are locked, so the SMS code goes to the number already on the
        // account.
        phoneEdit.setEnabled(false);

        if (!TextUtils.isEmpty(areaCode)) {
            // A non-empty stored area code must be numeric for parseInt; an empty one keeps the
            // default 86.
            mobilePrefix = Integer.parseInt(areaCode);
        }
        prefixButton.setText("+" + mobilePrefix);
        prefixButton.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 110 is accepted as a new prefix; the request code is not checked, and a
        // missing extra falls back to 86.
        if (resultCode != 110) {
            return;
        }

        mobilePrefix = data.getIntExtra("MOBILE_PREFIX", 86);
        prefixButton.setText("+" + mobilePrefix);
    }

    @Override
    protected void afterInitView() {
    }

    @Override
    public void onClick(View v) {
        // No view-id branching happens here: the click is wrapped with a join point built from
        // onClickPointcut and given to ClickFilterAspect.aroundClick, while the per-view branching
        // sits in handleViewClick.
        ClickFilterAspect.aspectOf().aroundClick(
                new ForgetPayPasswordActivityViewInvoker(new Object[]{this, v, Factory.makeJP(onClickPointcut, this, this, v)}).linkClosureAndJoinPoint(69648)
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending countdown ticks so no message touches the views after the activity is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static description of onClick's execution, built once in the static initializer before any
     * click can reach onClick.
     */
    private static JoinPoint.StaticPart onClickPointcut = null;

    static {
        initPointcuts();
    }

    private static void initPointcuts() {
        Factory factory = new Factory("ForgetPayPasswordActivity.java", ForgetPayPasswordActivity.class);
        onClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.ForgetPayPasswordActivity", "android.view.View", "v", "", "void"), 107);
    }

    /**
     * Receives the activity explicitly, so it reaches private members through that argument; the
     * join point is not used.
     */
    static final void handleViewClick(ForgetPayPasswordActivity activity, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.send_again_btn: {
                KeyboardUtils.hideSoftInput(view);
                String phone = activity.phoneEdit.getText().toString().trim();
                // Only emptiness is checked here; the mainland format check happens inside
                // sendVerificationCode.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(activity.context, activity.getString(R.string.tip_phone_number_verification_code_empty));
                    return;
                }

                // 图形验证码传固定值
                String imgCode = "123456789";
                activity.sendVerificationCode(phone, imgCode);
                break;
            }
            case R.id.tv_prefix: {
                Intent intent = new Intent(activity, SelectPrefixActivity.class);
                // This path is reachable only while tv_prefix is enabled, which initView turns
                // off; onActivityResult takes the new prefix only with result code 110.
                activity.startActivityForResult(intent, 11123);
                break;
            }
            case R.id.tv_reset_pwd:
                KeyboardUtils.hideSoftInput(view);
                // validateInputs shows its own toast on failure, so nothing more is needed before
                // returning.
                if (!activity.validateInputs()) {
                    return;
                }

                String phone = activity.phoneEdit.getText().toString().trim();
                String authCode = activity.authCodeEdit.getText().toString().trim();
                activity.verifyCodeAndChangePassword(phone, authCode);
                break;
        }
    }

    /**
     * 验证短信验证码并进入修改支付密码页面
     */
    private void verifyCodeAndChangePassword(final String phone, final String authCode) {
        // Sends areaCode, telephone, randcode and access_token; response code 1 is the only
        // success, and for any other code the server's message is shown as a toast.
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", String.valueOf(mobilePrefix));
        params.put("telephone", phone);
        params.put("randcode", authCode);
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The loading dialog is dismissed in both callbacks, so every request path closes it.
        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().changePayPasswordUrl)
                .params(params)
                .build()
                .enqueue(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();

                        if (response.getCode() == 1) {
                            Bundle bundle = new Bundle();
                            // The next screen is opened with is_skip_check_old_pwd set to true,
                            // and this activity is not finished, so it stays beneath it.
                            bundle.putBoolean("is_skip_check_old_pwd", true);
                            ActivityUtils.startActivity(bundle, ChangePayPasswordActivity.class);
                        } else {
                            ToastUtil.showToast(ForgetPayPasswordActivity.this.context, response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(ForgetPayPasswordActivity.this.context);
                    }
                });
    }

    /**
     * 发送短信验证码
     *
     * @param phone      手机号
     * @param verifyCode 图形验证码
     */
    private void sendVerificationCode(String phone, String verifyCode) {
        // Parameters are built before the format check, but no request is made and no dialog is
        // shown when a number under prefix 86 fails PhoneUtil.isMobile.
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", String.valueOf(mobilePrefix));
        params.put("telephone", phone);
        params.put("imgCode", verifyCode);
        params.put("isRegister", String.valueOf(-1));
        params.put("version", "1");

        if (!PhoneUtil.isMobile(phone) && mobilePrefix == 86) {
            Toast.makeText(this, LocaleStrings.get("JX_Input11phoneNumber"), Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingDialog.show(this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().sendSmsCodeUrl)
                .params(params)
                .build()
                .enqueue(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onSuccess(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getCode() == 1) {
                            // Sending is disabled only after the server reports code 1, and the
                            // countdown started here re-enables it after about 61 seconds; a
                            // failed send leaves the button usable.
                            sendAgainButton.setEnabled(false);
                            countdownHandler.sendEmptyMessage(1);
                            Toast.makeText(ForgetPayPasswordActivity.this, R.string.verification_code_send_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ForgetPayPasswordActivity.this, R.string.verification_code_send_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        Toast.makeText(ForgetPayPasswordActivity.this, LocaleStrings.get("JXServer_ErrorNetwork"), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Checks run in order: phone not empty, phone format when the prefix is 86, then code not
     * empty; the first failure shows its toast and returns false.
     */
    private boolean validateInputs() {
        String phoneNumber = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, getString(R.string.tip_phone_number_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!PhoneUtil.isMobile(phoneNumber) && mobilePrefix == 86) {
            Toast.makeText(this, getString(R.string.tip_phone_number_wrong), Toast.LENGTH_SHORT).show();
            return false;
        }

        String authCode = authCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {
            Toast.makeText(this, getString(R.string.please_input_auth_code), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
