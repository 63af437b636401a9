/*
 * Collects a mobile number, an SMS code and a password so a third-party login can be tied to a
 * phone account, then hands the details to ChooseSexActivity. The send button validates the
 * number, asks the server whether it may be used, requests an SMS code and starts a 60-second
 * countdown on countdownHandler. The confirm button validates all inputs and calls the bind
 * endpoint. The openId and sdk_type read in afterInitView are carried into the next screen, and
 * every request uses area code 86.
 */
package org.lornelia.MIAN.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.noober.background.view.BLTextView;
import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.PhoneUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.R;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 绑定手机号, 若该手机号没有相应的账号, 则直接新注册
 */
public class BindPhoneActivity extends BaseTitleActivity implements View.OnClickListener {
    public BindPhoneActivity() {
        noLoginRequired(); // a sign-up / login step: nobody is logged in yet
    }

    /**
     * Built once in the static block and reused by every onClick call to create that click's join
     * point.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("BindPhoneActivity.java", BindPhoneActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.BindPhoneActivity", "android.view.View", "view", "", "void"), 99);
    }

    private TextView prefixView;
    private EditText phoneInput;
    private LinearLayout authCodeLayout;
    private EditText authCodeInput;
    private TextView sendAgainView;
    private EditText passwordInput;
    private BLTextView confirmView;
    /**
     * Seconds left before the send button is enabled again; countdownHandler counts it down and
     * sets it back to 60 when the countdown ends.
     */
    private int countdown = 60;
    /**
     * Third-party identity read from the intent and passed on to ChooseSexActivity together with
     * sdkType.
     */
    private String openId;
    private int sdkType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.bind_phone));
        prefixView = (TextView) findViewById(R.id.tv_prefix);
        phoneInput = (EditText) findViewById(R.id.edt_phone_numer);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        authCodeLayout = (LinearLayout) findViewById(R.id.auth_code_ll);
        authCodeInput = (EditText) findViewById(R.id.edt_auth_code);
        sendAgainView = (TextView) findViewById(R.id.tv_send_again);
        sendAgainView.setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.edt_password);
        confirmView = (BLTextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
    }

    @Override
    protected void afterInitView() {
        // When an extra is absent, openId stays null and sdkType stays 0, and both are forwarded
        // as they are.
        Intent intent = getIntent();
        if (intent != null) {
            openId = getIntent().getStringExtra("openId");
            sdkType = getIntent().getIntExtra("sdk_type", 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks go through ClickFilterAspect.aroundClick with a closure built from this activity,
        // the view and the join point; the handling itself is in onViewClick, reached through
        // handleClick.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickFilterAspect.aspectOf().aroundClick(new BindPhoneClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(BindPhoneActivity activity, View view, JoinPoint joinPoint) {
        activity.onViewClick(view);
    }

    private void onViewClick(View view) {
        // The keyboard is hidden on every tap, including taps that end in a validation toast.
        KeyboardUtils.hideSoftInput(view);
        switch (view.getId()) {
            case R.id.tv_send_again:
                inflateContentView();
                break;
            case R.id.tv_confirm:
                submitBind();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the SMS step. An empty or non-mobile number is rejected with a toast; otherwise the
     * number is checked with the server before any code is sent.
     */
    private void inflateContentView() {
        String phoneNumber = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(context, getString(R.string.tip_phone_number_empty));
            return;
        }

        if (!PhoneUtil.isMobile(phoneNumber)) {
            ToastUtil.showToast(context, getString(R.string.tip_phone_number_wrong));
            return;
        }

        sendCodeAfterCheck(phoneNumber, "123456789");
    }

    /**
     * Sending is deferred: the Runnable runs only if checkPhoneRegistered gets result code 1, so a
     * number the server refuses never receives a code.
     */
    private void sendCodeAfterCheck(String phoneNum, final String imgCode) {
        checkPhoneRegistered(phoneNum, new Runnable() {
            @Override
            public void run() {
                sendAuthCode(phoneNum, imgCode);
            }
        });
    }

    /**
     * Sends the number with area code 86 to the verify endpoint. Result code 1 runs ifCanSend; any
     * other code shows the server message, or the already-registered text when that message is
     * empty. A null response or a network error shows an error toast, and no code is sent.
     */
    private void checkPhoneRegistered(final String phoneNumber, final Runnable ifCanSend) {
        Map<String, String> params = new HashMap<>();
        //手机号
        params.put("telephone", phoneNumber);
        params.put("areaCode", "86");

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().verifyTelephoneUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(HttpResponse<Void> o) {
                        LoadingDialog.dismissLoading();
                        if (o == null) {
                            ToastUtil.showToast(BindPhoneActivity.this, R.string.data_exception);
                            return;
                        }

                        if (o.getResultCode() == 1) {
                            ifCanSend.run();
                        } else {
                            if (!TextUtils.isEmpty(o.getResultMsg())) {
                                ToastUtil.showToast(BindPhoneActivity.this, o.getResultMsg());
                            } else {
                                ToastUtil.showToast(BindPhoneActivity.this, R.string.telphone_already_rigister);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.showNetError(BindPhoneActivity.this);
                    }
                });
    }

    /**
     * Returns true when a check fails, after showing its toast, and false when all checks pass, so
     * callers stop on true. Checks run in order: empty number, non-mobile number, empty password,
     * password under 6 characters; a 5-character password, for example, fails only the last check.
     */
    private boolean validateInput(String phoneNumber, String password) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(context, getString(R.string.tip_phone_number_empty));
            return true;
        }

        if (!PhoneUtil.isMobile(phoneNumber)) {
            ToastUtil.showToast(context, getString(R.string.tip_phone_number_wrong));
            return true;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(context, getString(R.string.tip_password_empty));
            return true;
        }

        if (password.length() < 6) {
            ToastUtil.showToast(context, getString(R.string.tip_password_too_short));
            return true;
        }

        return false;
    }

    /**
     * The SMS code is checked only after the number and password pass, so an empty code is
     * reported last. The password is not sent to the bind endpoint; goToChooseSex reads it again
     * later.
     */
    private void submitBind() {
        String phoneNumber = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (validateInput(phoneNumber, password)) {
            return;
        }
        String authCode = authCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {
            ToastUtil.showToast(context, getString(R.string.please_input_auth_code));
            return;
        }
        bindPhone(phoneNumber, authCode);
    }

    /**
     * Posts the number, code and area code 86 with the current access token. Result code 1 moves
     * on to ChooseSexActivity; any other code shows the server message and stays on this screen.
     */
    private void bindPhone(String phoneNum, String authCode) {
        Map<String, String> map = new HashMap<>();
        map.put("areaCode", "86");
        map.put("telephone", phoneNum);
        map.put("randcode", authCode);
        map.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.showLoading(this);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().bindPhoneUrl)
                .params(map)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(HttpResponse<Void> voidHttpResponse) {
                        LoadingDialog.dismissLoading();
                        if (voidHttpResponse.getResultCode() == 1) {
                            goToChooseSex();
                        } else {
                            ToastUtil.showToast(BindPhoneActivity.this.context, voidHttpResponse.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.showNetError(BindPhoneActivity.this.context);
                    }
                });
    }

    /**
     * The number and password are read again from the inputs when the bind succeeds, so any edits
     * made while the request was running are what get forwarded. The password goes through
     * SignUtils.sign, openId and sdk_type are passed along, and finish removes this screen so back
     * does not return to it.
     */
    private void goToChooseSex() {
        String phoneNumber = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        Intent intent = new Intent(BindPhoneActivity.this, ChooseSexActivity.class);
        intent.putExtra("auth_code", "86");
        intent.putExtra("phone_number", phoneNumber);
        intent.putExtra("password", SignUtils.sign(password));
        intent.putExtra("openId", openId);
        intent.putExtra("sdk_type", sdkType);
        startActivity(intent);
        finish();
    }

    /**
     * Requests an SMS code for the number in the device language, with isRegister set to 1. On
     * result code 1 the send button is disabled and the countdown starts; otherwise the server
     * message, or a generic server error when it is empty, is shown and the button stays usable.
     */
    private void sendAuthCode(String phoneNumber, String imgCode) {
        Map<String, String> params = new HashMap<>();
        params.put("language", Locale.getDefault().getLanguage());//国际化添加
        params.put("areaCode", "86");
        params.put("telephone", phoneNumber);//手机号
        params.put("imgCode", imgCode);
        params.put("isRegister", String.valueOf(1));
        params.put("version", "1");

        LoadingDialog.showLoading(this);

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().sendSmsCodeUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> o) {
                        LoadingDialog.dismissLoading();
                        if (o.getResultCode() == 1) {
                            sendAgainView.setEnabled(false);
                            countdownHandler.sendEmptyMessage(1);
                        } else {
                            if (!TextUtils.isEmpty(o.getResultMsg())) {
                                ToastUtil.showToast(BindPhoneActivity.this, o.getResultMsg());
                            } else {
                                ToastUtil.showToast(BindPhoneActivity.this, getString(R.string.tip_server_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.showRequestError(BindPhoneActivity.this.context);
                    }
                });
    }

    /**
     * Runs the resend countdown on the looper of the thread that constructs the activity. Message
     * 1 shows the current seconds, decrements, and reschedules itself one second later. Once
     * countdown drops below 0, message 2 restores the send label, enables the button and resets to
     * 60. Starting from 60, the label shows 60 S down to 0 S over 61 ticks, so the button comes
     * back about 60 seconds after the first tick.
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendAgainView.setText(countdown + " S");
                    countdown--;
                    if (countdown < 0) {
                        countdownHandler.sendEmptyMessage(2);
                    } else {
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;

                case 2:
                    sendAgainView.setText(LocaleStrings.get("JX_Send"));
                    sendAgainView.setEnabled(true);
                    countdown = 60;
                    break;
            }
        }
    };

}
