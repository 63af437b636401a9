/*
 * Lets the signed-in user change the account's phone number: pick an area code, request an SMS
 * code for the new number, then submit number, code and password. Clicks reach handleClick by way
 * of ClickFilterAspect.aroundClick. The prefix view opens SelectPrefixActivity, and
 * onActivityResult stores its reply in areaCode. The send view calls sendVerifyCode, whose success
 * starts the countdownHandler loop on sendCodeView. The submit view runs validateForm and then
 * submitPhoneUpdate, which on success writes the new number and area code into the cached User and
 * closes the screen.
 */
package org.lornelia.MIAN.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.KeyboardUtils;
import com.noober.background.view.BLTextView;
import com.sk.weichat.bean.User;
import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.db.dao.UserCacheManager;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.account.SelectPrefixActivity;
import com.sk.weichat.util.PhoneUtil;
import com.sk.weichat.util.SignUtils;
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
 * 修改手机号
 */

public class UpdatePhoneActivity extends BaseTitleActivity implements View.OnClickListener {

    private TextView prefixView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private EditText passwordEdit;
    private BLTextView resetPwdView;

    /**
     * Area code sent with every request and shown as "+86" until another prefix is picked; the
     * mobile-format check applies only while it stays 86.
     */
    private int areaCode = 86;
    /**
     * Seconds left before the send view is enabled again; countdownHandler decrements it and puts
     * it back to 60 when the run ends.
     */
    private int countdown = 60;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_phone;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.update_phone));
        prefixView = (TextView) findViewById(R.id.tv_prefix);
        prefixView.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.phone_numer_edit);
        codeEdit = (EditText) findViewById(R.id.auth_code_edit);
        sendCodeView = (TextView) findViewById(R.id.send_again_btn);
        sendCodeView.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        resetPwdView = (BLTextView) findViewById(R.id.tv_reset_pwd);
        resetPwdView.setOnClickListener(this);
    }

    @Override
    protected void afterInitView() {

    }

    /**
     * 修改手机号码弹出选择国籍代码界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chooses by result code alone. A reply of 110 carries the chosen prefix under
        // MOBILE_PREFIX, or 86 if that extra is absent. Any other result, such as a cancelled
        // picker, leaves areaCode and the label unchanged.
        switch (resultCode) {
            case 110:
                areaCode = data.getIntExtra("MOBILE_PREFIX", 86);
                prefixView.setText("+" + areaCode);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Builds this call's join point from the static part made in preClinit, which the static
        // initializer has set before any click. The args array holds the activity, the view and
        // the join point, the same three values handleClick takes.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new UpdatePhoneClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * 修改手机号码
     */
    private void submitPhoneUpdate() {
        // 修改手机号码
        final String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String randcode = codeEdit.getText().toString().trim();

        // The password is sent only as SignUtils.sign(password), never as typed. The token comes
        // from the current session status, and the area code goes as a decimal string, e.g. "852".
        Map<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        params.put("randcode", randcode);
        params.put("areaCode", String.valueOf(areaCode));
        params.put("password", SignUtils.sign(password));
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Both onResponse and onError dismiss this dialog as their first step, so every outcome
        // clears it.
        LoadingDialog.show(this);
        HttpClientManager.get().url(coreManager.getConfig().updateTelephoneUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> response) {
                        LoadingDialog.dismiss();
                        // Three outcomes: no parsed response shows a data error, result code 1
                        // means success, and any other code shows the server's own message.
                        if (response == null) {
                            ToastUtil.showToast(UpdatePhoneActivity.this, R.string.data_exception);
                        } else if (response.getResultCode() == 1) {// 返回码为1时，操作成功
                            // 更新成功,将修改的手机号和区号保存在本地
                            User user = coreManager.getSelf();
                            // phone is the trimmed text captured when submit was pressed, not the
                            // field's text at response time. It is stored bare, and the area code
                            // is stored separately before the user is written back through
                            // UserCacheManager.
                            user.setTelephone(phone);
                            user.setAreaCode(String.valueOf(areaCode));
                            UserCacheManager.getInstance().updateUser(user);
                            finish();
                        } else {
                            ToastUtil.showToast(UpdatePhoneActivity.this, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        // A network failure leaves the screen open with every field as typed, so
                        // the user can submit again.
                        ToastUtil.showNetError(context);
                    }
                });
    }

    /**
     * Checks stop at the first failure, each with one toast. They run in this order: empty phone,
     * then mobile format (checked only when areaCode is 86, so a short number passes under 852 but
     * fails under 86), then empty code, then a trimmed password shorter than 6 characters (" abc12
     * " trims to five and is rejected).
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
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtil.showToast(this, getResources().getString(R.string.password_empty_error));
            return false;
        }
        return true;
    }


    /**
     * Message 1 shows the count, decrements it and reposts itself one second later. Once the count
     * drops below zero, message 2 restores the label, re-enables the view and resets the count to
     * 60. From 60 the label runs 60s, 59s … 0s, so the view stays disabled for about 60 seconds.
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
        // Drops pending countdown messages so handleMessage never touches the views of a destroyed
        // activity.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests an SMS code for phone under the current area code; authCode travels as imgCode and
     * isRegister is 0. The map is built first, but nothing is sent when the number fails the
     * mobile check under area code 86.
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
                        // Only result code 1 disables the send view and starts the countdown; any
                        // other code leaves it enabled for another try.
                        if (result.getResultCode() == 1) {
                            sendCodeView.setEnabled(false);
                            countdownHandler.sendEmptyMessage(1);
                            Toast.makeText(UpdatePhoneActivity.this, R.string.verification_code_send_success,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(UpdatePhoneActivity.this, R.string.verification_code_send_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        Toast.makeText(UpdatePhoneActivity.this, LocaleStrings.get("JXServer_ErrorNetwork"),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /*------------------------Auto Generate Code Under This Line------------------------*/

    private static JoinPoint.StaticPart joinPointStaticPart;

    static {
        preClinit();
    }

    /**
     * Runs once from the static initializer and records onClick's signature as the static part
     * that each click's join point is built from.
     */
    private static void preClinit() {
        Factory factory = new Factory("UpdatePhoneActivity.java", UpdatePhoneActivity.class);
        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.UpdatePhoneActivity", "android.view.View", "v", "",
                        "void"), 97);
    }

    /**
     * Dispatches by view id. The prefix view starts SelectPrefixActivity for a result. The submit
     * view hides the keyboard and submits only when validateForm passes. The send view requests a
     * code unless the phone field is empty. Other ids do nothing, and jp is not read.
     */
    static final void handleClick(UpdatePhoneActivity ctx, View v, JoinPoint jp){
        switch (v.getId()) {
            case R.id.tv_prefix:
                ctx.startActivityForResult(new Intent(ctx, SelectPrefixActivity.class), 11123);
                break;
            case R.id.tv_reset_pwd:
                KeyboardUtils.hideSoftInput(v);
                if (ctx.validateForm())
                    ctx.submitPhoneUpdate();
                break;
            case R.id.send_again_btn:
                KeyboardUtils.hideSoftInput(v);
                // 发送验证码
                String phone = ctx.phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(ctx.context, ctx.getString(R.string.tip_phone_number_verification_code_empty));
                } else {
                    // 图片验证码固定传 123456789
                    ctx.sendVerifyCode(phone, "123456789");
                }
                break;
        }
    }

}
