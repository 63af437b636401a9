/*
 * Holds the state and steps that the sign-up and forgotten-password screens share. Subclasses bind
 * the views in initView and supply isRegister. checkedPhone and codeAndPasswordFilled validate the
 * inputs, each showing a toast and signalling failure. sendAuthCode validates the phone, then
 * requests an SMS code; only a success answer disables the send button for the 60 s countdown. The
 * area code comes back from SelectPrefixActivity via onActivityResult. The countdown is cancelled
 * when the screen is destroyed.
 */
package com.sk.weichat.ui.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.util.PhoneUtil;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;
import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BaseTitleActivity;

/**
 * The part the phone screens of sign-up and forgotten password share: the area code (chosen on
 * SelectPrefixActivity), the phone number and the SMS code sent to it, with the 60 s countdown
 * before it can be sent again, and the new password.
 */
abstract class SmsCodeActivity extends BaseTitleActivity {
    /**
     * Matches the SelectPrefixActivity answer in onActivityResult.
     */
    private static final int REQUEST_PREFIX = 11123;

    /**
     * Bound by the subclass's initView; the shared methods read them.
     */
    TextView prefixView;
    EditText phoneInput;
    EditText authCodeInput;
    EditText passwordInput;
    TextView sendAgainView;
    /**
     * Starts at 86 and changes only through a chosen prefix (or, on the password screen, the
     * intent's area code).
     */
    int mobilePrefix = 86;
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer countDown;

    /** "1" when the code is for a sign-up, "0" for an existing account. */
    abstract String isRegister();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result coded 110 with data changes the prefix; any other result, such as
        // cancelling, keeps the current one. A missing extra falls back to 86.
        if (requestCode == REQUEST_PREFIX && resultCode == 110 && data != null) {
            mobilePrefix = data.getIntExtra("MOBILE_PREFIX", 86);
            prefixView.setText("+" + mobilePrefix);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from writing to the views of a destroyed screen.
        if (countDown != null) {
            countDown.cancel();
        }
    }

    void selectPrefix() {
        startActivityForResult(new Intent(this, SelectPrefixActivity.class), REQUEST_PREFIX);
    }

    /** The phone number, or null after a toast when it is empty or not a mobile number. */
    String checkedPhone() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, R.string.tip_phone_number_empty);
            return null;
        }
        // Only the 86 area code gets the mobile-number check. Any other prefix accepts any
        // non-empty input.
        if (mobilePrefix == 86 && !PhoneUtil.isMobile(phone)) {
            ToastUtil.showToast(this, R.string.tip_phone_number_wrong);
            return null;
        }
        return phone;
    }

    /** True when the SMS code and a password of at least 6 characters are filled in; else a toast. */
    boolean codeAndPasswordFilled() {
        if (TextUtils.isEmpty(authCodeInput.getText().toString().trim())) {
            ToastUtil.showToast(this, R.string.please_input_auth_code);
            return false;
        }
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, R.string.tip_password_empty);
            return false;
        }
        // Length is counted after trimming, so "12345 " counts as 5 and is rejected.
        if (password.length() < 6) {
            ToastUtil.showToast(this, R.string.tip_password_too_short);
            return false;
        }
        return true;
    }

    void sendAuthCode() {
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The device's language code goes with the request.
        params.put("language", Locale.getDefault().getLanguage());
        params.put("areaCode", String.valueOf(mobilePrefix));
        params.put("telephone", phone);
        params.put("imgCode", "123456789");
        params.put("isRegister", isRegister());
        params.put("version", "1");
        LoadingDialog.showLoading(this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().sendSmsCodeUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> result) {
                        LoadingDialog.dismissLoading();
                        // Only a success starts the countdown. On failure the button stays enabled
                        // so the user can try again at once.
                        if (result.getResultCode() == 1) {
                            startCountDown();
                        } else {
                            // An empty server message falls back to the generic server-error text.
                            ToastUtil.showToast(SmsCodeActivity.this, TextUtils.isEmpty(result.getResultMsg())
                                    ? getString(R.string.tip_server_error) : result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.showRequestError(SmsCodeActivity.this);
                    }
                });
    }

    private void startCountDown() {
        sendAgainView.setEnabled(false);
        // 60 000 ms with a tick every 1000 ms. For example, a tick at 59 600 ms left shows "59 S",
        // since the division truncates.
        countDown = new CountDownTimer(60_000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                sendAgainView.setText(millisUntilFinished / 1000 + " S");
            }

            @Override
            public void onFinish() {
                // Restores the send label and re-enables the button once the 60 s are over.
                sendAgainView.setText(LocaleStrings.get("JX_Send"));
                sendAgainView.setEnabled(true);
            }
        }.start();
    }
}
