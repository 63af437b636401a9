/*
 * Confirms identity before a new unlock pattern is set. The user picks an area code and types
 * phone and password, and next compares them with the signed-in user's stored telephone and
 * password. Clicks reach handleClick through ClickFilterAspect.aroundClick. A match opens
 * SetUnlockPatternActivity and closes this screen; a mismatch shows a toast and stays. No network
 * request is made.
 */
package org.lornelia.MIAN.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.noober.background.view.BLTextView;
import com.sk.weichat.ui.account.SelectPrefixActivity;
import com.sk.weichat.util.PhoneUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.ToastUtil;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 验证手机号&密码，再去设置新的解锁图案
 */

public class VerifyPhoneAndPwdActivity extends BaseTitleActivity implements View.OnClickListener {

    private TextView prefixView;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private BLTextView confirmView;
    /**
     * Starts at 86 and changes only when the prefix picker returns result code 110. It is used
     * only to build the area-code-plus-number form for the comparison.
     */
    private int areaCode = 86;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_phone_and_pwd;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.verify_identidy));
        prefixView = (TextView) findViewById(R.id.tv_prefix);
        prefixView.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.edt_phone_numer);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        confirmView = (BLTextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
    }

    @Override
    protected void afterInitView() {

    }

    /**
     * 接收选择国籍代码界面返回的区号
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 110 carries the picked prefix under MOBILE_PREFIX, or 86 if absent. Any
        // other result, including a cancelled picker, leaves areaCode unchanged.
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
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] args = {this, view, joinPoint};
        aspect.aroundClick(new VerifyPhoneAndPwdActivityViewInvoker(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Fields are read without trimming, so spaces stay in what is checked. Checks stop at the
     * first failure: empty phone, mobile format (applied whatever the area code), empty password,
     * phone match, then password match.
     */
    private void next() {
        String phone = phoneEdit.getText().toString();
        String pwd = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(context, getString(R.string.tip_phone_number_empty));
            return;
        }

        if (!PhoneUtil.isMobile(phone)) {
            ToastUtil.showToast(context, getString(R.string.tip_phone_number_wrong));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(context, getString(R.string.tip_password_empty));
            return;
        }

        // The stored telephone may carry the area code in front (86 and "138..." give "86138...")
        // or be the bare number, as UpdatePhoneActivity keeps it after a change of phone.
        String telephone = coreManager.getSelf().getTelephone();
        if (!telephone.equals(areaCode + phone) && !telephone.equals(phone)) {
            ToastUtils.showShort(getString(R.string.input_phone_error));
            return;
        }

        // The stored password is compared with the signed form of what was typed, so it must hold
        // SignUtils.sign output for a match.
        if (!coreManager.getSelf().getPassword().equals(SignUtils.sign(pwd))) {
            ToastUtils.showShort(getString(R.string.input_pwd_error));
            return;
        }

        // 验证成功，跳转至设置解锁图案页面
        ActivityUtils.startActivity(SetUnlockPatternActivity.class);
        finish();
    }

    /*-----------------Auto Generate Code Under This Line-----------------*/

    private static JoinPoint.StaticPart joinPointStaticPart;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("VerifyPhoneAndPwdActivity.java", VerifyPhoneAndPwdActivity.class);
        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.VerifyPhoneAndPwdActivity", "android.view.View", "v", "",
                        "void"), 54);
    }

    /**
     * Confirm hides the keyboard and runs next. The prefix view opens SelectPrefixActivity with
     * request code 11123, and onActivityResult reads the reply by result code alone.
     */
    static final void handleClick(VerifyPhoneAndPwdActivity ctx, View v, JoinPoint jp){
        switch (v.getId()) {
            case R.id.tv_confirm:
                ctx.hideShowKeyboard(v);
                ctx.next();
                break;
            case R.id.tv_prefix:
                ctx.startActivityForResult(new Intent(ctx, SelectPrefixActivity.class), 11123);
                break;
        }
    }

}
