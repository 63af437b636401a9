/*
 * Resets the password of an existing phone account using an SMS code. The area code and phone can
 * be prefilled from the intent; resetPassword checks the inputs, sends the signed new password
 * with the code, and closes the screen on success. Clicks go through
 * ClickFilterAspect.aroundClick: onClick builds a join point and a closure holding this activity,
 * the view and that join point, and dispatchClick takes the same three values and routes by view
 * id. isRegister returns "0", so sendAuthCode in the shared base requests a code for an existing
 * account.
 */
package com.sk.weichat.ui.account;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;
import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Sets a new login password for a phone number after its SMS code (forgotten password). Opened
 * from the login screens; the re-login screen passes the cached phone (register_phone, area_code).
 */
public class FindPwdActivity extends SmsCodeActivity implements View.OnClickListener {
    /**
     * A static description of onClick(View), created once in the static block and reused for every
     * click's join point.
     */
    private static final JoinPoint.StaticPart onClickStaticPart;

    static {
        Factory factory = new Factory("FindPwdActivity.java", FindPwdActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.sk.weichat.ui.account.FindPwdActivity", "android.view.View", "v", "", "void"), 1);
    }

    private EditText confirmPasswordInput;

    public FindPwdActivity() {
        noLoginRequired();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    /**
     * Binds the inputs that the shared base methods checkedPhone, codeAndPasswordFilled and
     * sendAuthCode read, plus the confirm field this screen adds.
     */
    @Override
    protected void initView() {
        titleCenterText.setText(R.string.forget_password);
        prefixView = findViewById(R.id.tv_prefix);
        phoneInput = findViewById(R.id.edt_phone_numer);
        authCodeInput = findViewById(R.id.edt_auth_code);
        sendAgainView = findViewById(R.id.tv_send_again);
        passwordInput = findViewById(R.id.edt_password);
        confirmPasswordInput = findViewById(R.id.edt_confirm_password);
        prefixView.setOnClickListener(this);
        sendAgainView.setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void afterInitView() {
        // Only an all-digit area code is parsed. A missing or non-numeric one leaves mobilePrefix
        // at its current value, 86 by default.
        String areaCode = getIntent().getStringExtra("area_code");
        if (!TextUtils.isEmpty(areaCode) && TextUtils.isDigitsOnly(areaCode)) {
            mobilePrefix = Integer.parseInt(areaCode);
        }
        String phone = getIntent().getStringExtra("register_phone");
        if (phone != null) {
            // A cached phone may carry the area code in front, as the re-login screen strips it.
            if (phone.startsWith(String.valueOf(mobilePrefix)) && phone.length() > 11) {
                // With prefix 86, a cached "8613812345678" (13 characters) becomes "13812345678".
                // An 11-digit number that merely starts with "86" is left as is.
                phone = phone.substring(String.valueOf(mobilePrefix).length());
            }
            phoneInput.setText(phone);
        }
        // Shows the prefix after the intent has possibly changed it.
        prefixView.setText("+" + mobilePrefix);
        sendAgainView.setText(LocaleStrings.get("JX_Send"));
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect.aspectOf().aroundClick(new FindPwdClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The keyboard is handled first for every click. Views other than the three listed ids are
     * ignored.
     */
    static final void dispatchClick(FindPwdActivity activity, View v, JoinPoint joinPoint) {
        activity.hideShowKeyboard(v);
        if (v.getId() == R.id.tv_prefix) {
            activity.selectPrefix();
        } else if (v.getId() == R.id.tv_send_again) {
            activity.sendAuthCode();
        } else if (v.getId() == R.id.tv_confirm) {
            activity.resetPassword();
        }
    }

    @Override
    String isRegister() {
        return "0";
    }

    /**
     * Checks run in order: phone, then code and password, then the confirm match (both sides
     * trimmed). Each check toasts and stops on failure.
     */
    private void resetPassword() {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        if (!codeAndPasswordFilled()) {
            return;
        }
        String authCode = authCodeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (!password.equals(confirmPasswordInput.getText().toString().trim())) {
            ToastUtil.showToast(this, R.string.password_confirm_mismatch);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", String.valueOf(mobilePrefix));
        params.put("telephone", phone);
        params.put("randcode", authCode);
        // Only the SignUtils.sign digest of the new password goes into the request.
        params.put("newPassword", SignUtils.sign(password));
        LoadingDialog.showLoading(this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().resetPasswordUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> result) {
                        // The loading dialog is dismissed in both callbacks, so it never stays up
                        // after an answer.
                        LoadingDialog.dismissLoading();
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(FindPwdActivity.this, R.string.password_reset_success);
                            // The screen closes on success, returning to the screen that opened
                            // it.
                            finish();
                        } else {
                            ToastUtil.showToast(FindPwdActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.showNetError(FindPwdActivity.this);
                    }
                });
    }
}
