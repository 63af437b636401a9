/*
 * First step of a phone sign-up. The shared base provides the area code, the phone and password
 * checks, and sending the SMS code with isRegister "1". submit checks the inputs and has the
 * server verify the phone and code. On success it sets the static isSmsRegister to 1 and passes
 * the area code, phone and signed password on to ChooseSexActivity. Clicks are handled by
 * RegisterClickListenerA, which calls selectPrefix, sendAuthCode and submit.
 */
package com.sk.weichat.ui.account;

import android.content.Intent;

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

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.ChooseSexActivity;

/**
 * Sign-up with a phone number: area code, phone, the SMS code sent for a sign-up, and a password.
 * Once the server accepts the code, the sign-up goes on to choosing the sex (ChooseSexActivity,
 * then WelcomeActivity / ImproveDataActivity, which registers).
 */
public class RegisterActivity extends SmsCodeActivity {
    /** 1 once the phone of this sign-up passed the SMS check; sent with the registration. */
    public static int isSmsRegister = 0;


    /**
     * RegisterClickListenerA wires all three clickable views to this activity.
     */
    public RegisterActivity() {
        noLoginRequired();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.register_account);
        prefixView = findViewById(R.id.tv_prefix);
        phoneInput = findViewById(R.id.edt_phone_numer);
        authCodeInput = findViewById(R.id.edt_auth_code);
        sendAgainView = findViewById(R.id.tv_send_again);
        passwordInput = findViewById(R.id.edt_password);
        RegisterClickListenerA listener = new RegisterClickListenerA(this);
        prefixView.setOnClickListener(listener);
        sendAgainView.setOnClickListener(listener);
        findViewById(R.id.tv_confirm).setOnClickListener(listener);
    }

    @Override
    protected void afterInitView() {
        // Reset each time the screen opens, so a check from an earlier sign-up is not carried into
        // this one.
        isSmsRegister = 0;
        prefixView.setText("+" + mobilePrefix);
        sendAgainView.setText(LocaleStrings.get("JX_Send"));
    }

    @Override
    String isRegister() {
        return "1";
    }

    /** Checks the inputs, then the SMS code with the server, then goes on to choosing the sex. */
    void submit() {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        if (!codeAndPasswordFilled()) {
            return;
        }
        String authCode = authCodeInput.getText().toString().trim();
        // Kept only to be signed and passed on; the verify request sends area code, phone and code
        // only.
        String password = passwordInput.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", String.valueOf(mobilePrefix));
        params.put("telephone", phone);
        params.put("randcode", authCode);
        LoadingDialog.showLoading(this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().verifyTelephoneUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> result) {
                        LoadingDialog.dismissLoading();
                        if (result.getResultCode() == 1) {
                            // Set before the next screen starts, so later screens read 1 for this
                            // phone.
                            isSmsRegister = 1;
                            Intent intent = new Intent(RegisterActivity.this, ChooseSexActivity.class);
                            // The extra named "auth_code" carries the area code, not the SMS code.
                            intent.putExtra("auth_code", String.valueOf(mobilePrefix));
                            intent.putExtra("phone_number", phone);
                            // The password is passed on as its SignUtils.sign digest.
                            intent.putExtra("password", SignUtils.sign(password));
                            startActivity(intent);
                            // Finishing this screen means Back from the next one does not return
                            // here.
                            finish();
                        } else {
                            ToastUtil.showToast(RegisterActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.showNetError(RegisterActivity.this);
                    }
                });
    }
}
