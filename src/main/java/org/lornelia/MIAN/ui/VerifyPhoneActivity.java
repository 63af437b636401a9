/*
 * Verifies the user's phone by SMS code in one of two modes, chosen by the IS_VERIFY_OLD_PHONE
 * extra. The phone field is filled from the signed-in user's stored number with the area code
 * stripped, then locked. The send view calls sendVerifyCode, which on success starts the
 * countdownHandler loop, and the next view runs validateForm then verifyCode. A verified code
 * either opens UpdatePhoneActivity, or clears the user's SMS-verify flag, closes every activity
 * and starts DataDownloadActivity.
 */
package org.lornelia.MIAN.ui;

import android.annotation.SuppressLint;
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
import com.blankj.utilcode.util.ToastUtils;
import com.noober.background.view.BLTextView;
import com.sk.weichat.bean.User;
import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.db.dao.UserCacheManager;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.account.DataDownloadActivity;
import com.sk.weichat.ui.account.LoginActivity;
import com.sk.weichat.util.PhoneUtil;
import com.sk.weichat.util.ToastUtil;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 验证手机号
 */

public class VerifyPhoneActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private BLTextView nextStepView;
    private TextView prefixView;
    private int areaCode = 86;
    /**
     * Set from the IS_VERIFY_OLD_PHONE extra; false when that extra or the whole bundle is
     * missing.
     */
    private boolean verifyOldPhone;  // true验证原手机

    /**
     * Seconds left on the resend countdown; set back to 60 when a run finishes.
     */
    private int countdown = 60;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_old_phone;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            verifyOldPhone = bundle.getBoolean("IS_VERIFY_OLD_PHONE");
        }
        if (verifyOldPhone) {
            titleCenterText.setText(getString(R.string.verify_old_phone));
        } else {
            titleCenterText.setText(getString(R.string.verify_phone));
        }
        phoneEdit = (EditText) findViewById(R.id.phone_numer_edit);
        codeEdit = (EditText) findViewById(R.id.auth_code_edit);
        sendCodeView = (TextView) findViewById(R.id.send_again_btn);
        sendCodeView.setOnClickListener(this);
        nextStepView = (BLTextView) findViewById(R.id.tv_next_step);
        nextStepView.setOnClickListener(this);
        prefixView = (TextView) findViewById(R.id.tv_prefix);

        // The stored number may carry the area code in front, and only a leading match is removed.
        // For example, "8613800000000" with prefix "86" gives len 2 and shows "13800000000". A
        // number that does not start with the prefix is shown whole.
        String mobile = coreManager.getSelf().getTelephone();
        String prefix = coreManager.getSelf().getAreaCode();
        if (!TextUtils.isEmpty(mobile)) {
            int len = 0;
            if (!TextUtils.isEmpty(prefix)) {
                if (mobile.startsWith(prefix)) {
                    len = prefix.length();
                }
            }
            phoneEdit.setText(mobile.substring(len));
        }
        // 手机号是默认的手机号，不可修改
        phoneEdit.setEnabled(false);
        // areaCode follows the stored prefix, which must be a decimal integer string for parseInt.
        // With no stored prefix it stays 86, and the label shows "+86".
        if (!TextUtils.isEmpty(prefix)) {
            areaCode = Integer.parseInt(prefix);
        }
        prefixView.setText("+" + areaCode);

    }

    @Override
    protected void afterInitView() {

    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in the list, LoginActivity is started before the back
        // press finishes this one, so the user lands on the login screen.
        if (ActivityUtils.getActivityList().size() == 1) {
            ActivityUtils.startActivity(LoginActivity.class);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Routes the click through ClickFilterAspect.aroundClick with a closure over this
        // activity, the view and a join point made from the static part set in preClinit;
        // handleClick takes the same three values.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new VerifyPhoneActivityViewInvoker(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Checks a non-empty phone, the mobile format only under area code 86, and a non-empty code;
     * there is no password here. The first failure shows a toast and returns false.
     */
    private boolean validateForm() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getString(R.string.tip_phone_number_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!PhoneUtil.isMobile(phone) && areaCode == 86) {
            Toast.makeText(this, getString(R.string.tip_phone_number_wrong), Toast.LENGTH_SHORT).show();
            return false;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, getString(R.string.please_input_auth_code), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Message 1 shows the count, decrements it and reposts itself after one second. Once the count
     * falls below zero, message 2 restores the label, enables the view and resets the count. A run
     * from 60 therefore shows 60s down to 0s.
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendCodeView.setText(countdown + "s");
                    countdown--;
                    if (countdown < 0) {
                        countdownHandler.sendEmptyMessage(2);
                    } else {
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case 2:
                    sendCodeView.setText(getString(R.string.send_verification_code));
                    sendCodeView.setEnabled(true);
                    countdown = 60;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown messages so none reach the views after the activity is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Asks the server to text a code to phone, sending the current area code and the device
     * locale's language. Under area code 86, a number that fails the mobile check shows a toast
     * and nothing is sent.
     */
    private void sendVerifyCode(String phone, String authCode) {
        Map<String, String> params = new HashMap<>();
        params.put("language", Locale.getDefault().getLanguage());
        params.put("areaCode", String.valueOf(areaCode));
        params.put("telephone", phone);
        params.put("imgCode", authCode);
        params.put("isRegister", String.valueOf(0));
        params.put("version", "1");

        if (!PhoneUtil.isMobile(phone) && areaCode == 86) {
            Toast.makeText(this, LocaleStrings.get("JX_Input11phoneNumber"), Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialog.show(this);
        HttpClientManager.get().url(coreManager.getConfig().sendSmsCodeUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> result) {
                        LoadingDialog.dismiss();
                        // The send view is disabled and the countdown begins only when the server
                        // returns code 1.
                        if (result.getResultCode() == 1) {
                            sendCodeView.setEnabled(false);
                            countdownHandler.sendEmptyMessage(1);
                            ToastUtil.showToast(VerifyPhoneActivity.this, getString(R.string.verification_code_send_success));
                        } else {
                            ToastUtil.showToast(VerifyPhoneActivity.this, getString(R.string.verification_code_send_failed));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showRequestError(VerifyPhoneActivity.this);
                    }
                });
    }

    /**
     * Sends the phone, area code, typed code and session token to the verify endpoint; both
     * callbacks dismiss the dialog first.
     */
    private void verifyCode(String phone, String authCode) {
        // 校验手机号和短信验证码
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", String.valueOf(areaCode));
        params.put("telephone", phone);
        params.put("randcode", authCode);
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        LoadingDialog.show(this);
        HttpClientManager.get().url(coreManager.getConfig().verifyTelephoneUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1) {// 返回码为1时，操作成功
                            // Old-phone mode opens UpdatePhoneActivity and leaves this screen on
                            // the stack beneath it.
                            if (verifyOldPhone) {
                                // 验证通过,跳转修改手机号界面
                                ActivityUtils.startActivity(UpdatePhoneActivity.class);
                            } else {
                                ToastUtils.showShort("验证通过");
                                User user = coreManager.getSelf();
                                // Sets smsVerify to 0 on the cached user and writes it back before
                                // any screen is closed.
                                user.setSmsVerify(0);
                                UserCacheManager.getInstance().updateUser(user);

                                // All activities are finished before DataDownloadActivity starts,
                                // so the new activity is not among those closed.
                                ActivityUtils.finishAllActivities();
                                ActivityUtils.startActivity(DataDownloadActivity.class);

                            }
                        } else {
                            ToastUtil.showToast(context, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(context);
                    }
                });
    }

    /*--------------------Auto Generate Code Under This Line--------------------*/

    private static JoinPoint.StaticPart joinPointStaticPart;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("VerifyPhoneActivity.java", VerifyPhoneActivity.class);
        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.VerifyPhoneActivity", "android.view.View", "v", "",
                        "void"), 114);
    }

    /**
     * Next hides the keyboard, stops if validateForm fails, then verifies the trimmed phone and
     * code. Send requests a code unless the phone is empty. The prefix view has no listener in
     * this screen, so its id never arrives here.
     */
    static final void handleClick(VerifyPhoneActivity ctx, View v, JoinPoint jp){
        switch (v.getId()) {
            case R.id.tv_next_step:
                KeyboardUtils.hideSoftInput(v);
                if (!ctx.validateForm()) return;
                String phone = ctx.phoneEdit.getText().toString().trim();
                String authCode = ctx.codeEdit.getText().toString().trim();
                ctx.verifyCode(phone, authCode);
                break;
            case R.id.send_again_btn:
                KeyboardUtils.hideSoftInput(v);
                // 发送验证码
                String phone2 = ctx.phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone2)) {
                    ToastUtil.showToast(ctx.context, ctx.getString(R.string.tip_phone_number_verification_code_empty));
                } else {
                    // 图片验证码固定传 123456789
                    ctx.sendVerifyCode(phone2, "123456789");
                }
                break;
        }
    }

}
