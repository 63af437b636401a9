/*
 * Welcome step of sign-up where an invite code is checked with the server before moving on.
 * afterInitView copies the sign-up details from the launching intent into fields, and a successful
 * check forwards them with the stripped code to ImproveDataActivity. The free-apply button opens
 * ApplyInviteCodeActivity for a result, and a returned code is written into the input field. Every
 * click is packed with a join point and handed to ClickFilterAspect.aroundClick instead of being
 * handled inline; the static handleClick takes the same activity, view and join point triple and
 * switches on the view id.
 */
package org.lornelia.MIAN.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.noober.background.view.BLTextView;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 欢迎界面，输入邀请码或申请邀请码
 */
public class WelcomeActivity extends BaseTitleActivity implements View.OnClickListener {
    public WelcomeActivity() {
        noLoginRequired(); // a sign-up / login step: nobody is logged in yet
    }

    /**
     * Checked in onActivityResult together with RESULT_OK; any other request code or result leaves
     * the input field unchanged.
     */
    private static final int REQUEST_APPLY_CODE = 1001; // 申请邀请码的requestCode
    private EditText inviteCodeEdit;
    private BLTextView confirmButton;
    private BLTextView freeApplyButton;
    private TextView lookInviteCodeView;
    /**
     * Built once in the static initializer, before any click, and reused by onClick to make a
     * fresh join point per click.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart onClickJoinPoint = null;
    /**
     * These six fields stay at null or 0 until afterInitView reads the launching intent, and they
     * are passed unchanged to ImproveDataActivity after a passed check.
     */
    private String authCode;//认证码
    private String phoneNumber;//手机号
    private String password;//密码
    private int sex;//性别
    private String openId;//用户号
    private int sdkType;//sdk 类型

    static {
        initJoinPoints();
    }

    /**
     * Describes execution of the public onClick(View) method returning void; the trailing number
     * is passed to the factory as is.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("WelcomeActivity.java", WelcomeActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.WelcomeActivity",
                        "android.view.View", "view", "", "void"), 87);

    }
    /**
     * 提交会员邀请码
     *
     * @param inviteCode 邀请码
     */
    private void submitInviteCode(final String inviteCode) {
        // The dialog is dismissed in both onResponse and onError, so each path closes it.
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Spaces are stripped before sending, so "AB 12 CD" is checked as "AB12CD"; the same stripped
        // code is what gets passed on.
        params.put("inviteCode", inviteCode.replaceAll(" ", ""));

        HttpClientManager
                .newRequestBuilder()
                .url(coreManager.getConfig().checkInviteCodeUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> t) {
                        LoadingDialog.dismiss();
                        // Only result code 1 counts as passed; any other code shows the server's
                        // message and stays on this screen.
                        if (t.getResultCode() == 1) {
                            ToastUtil.showToast(WelcomeActivity.this, R.string.passed);
                            Intent intent = new Intent(WelcomeActivity.this, ImproveDataActivity.class);
                            intent.putExtra("invite_code", inviteCode.replaceAll(" ", ""));
                            intent.putExtra("auth_code", authCode);//认证码
                            intent.putExtra("phone_number", phoneNumber);//手机号
                            intent.putExtra("password", password);//密码
                            intent.putExtra("sex", sex);//记录用户性别
                            intent.putExtra("openId", openId);//记录用户号
                            intent.putExtra("sdk_type", sdkType);//记录用户SDK类型
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(WelcomeActivity.this, t.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showToast(WelcomeActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Guards only against empty text; a field of just spaces passes here and is then sent
     * stripped, so "   " goes out as "".
     */
    private void inflateContentView() {
        if (TextUtils.isEmpty(inviteCodeEdit.getText().toString())) {
            ToastUtil.showToast(this,getString(R.string.please_enter_invitation_code));
            return;
        }
        submitInviteCode(inviteCodeEdit.getText().toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.welcome);

        inviteCodeEdit = findViewById(R.id.edt_invite_code);
        confirmButton = findViewById(R.id.tv_confirm);
        // All three views share this listener, so every tap goes through onClick and the aspect.
        confirmButton.setOnClickListener(this);
        freeApplyButton = findViewById(R.id.tv_free_apply);
        freeApplyButton.setOnClickListener(this);
        lookInviteCodeView = findViewById(R.id.tv_look_invite_code);
        lookInviteCodeView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only fills the field; the returned code is not submitted until a button is pressed.
        if (requestCode == REQUEST_APPLY_CODE && resultCode == Activity.RESULT_OK) {
            String applyCode = data.getStringExtra("invite_code");
            inviteCodeEdit.setText(applyCode);
        }

    }

    @Override
    public void onClick(View v) {
        // 点击事件交给切面处理
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // Order matters: activity, view, join point is the order the closure classes and
        // handleClick expect.
        Object[] args = new Object[]{this, v, joinPoint};
        aspect.aroundClick((new WelcomeActivityViewInvoker(args)).linkClosureAndJoinPoint(69648));

    }

    @Override
    protected void afterInitView() {
        if (getIntent() != null) {
            authCode = getIntent().getStringExtra("auth_code"); //认证码
            phoneNumber = getIntent().getStringExtra("phone_number"); //手机号
            password = getIntent().getStringExtra("password");//密码
            // Missing int extras default to 0, and missing string extras leave the fields null.
            sex = getIntent().getIntExtra("sex",0);//记录用户性别
            openId = getIntent().getStringExtra("openId");//用户号
            sdkType =  getIntent().getIntExtra("sdk_type",0);//sdk 类型
        }
    }

    static final void handleClick(WelcomeActivity activity, View view, JoinPoint joinPoint) {
        // The keyboard is hidden for every click, including ids that match no case.
        com.lxj.xpopup.util.KeyboardUtils.hideSoftInput(view);
        switch (view.getId()) {
            case R.id.tv_confirm:
                // The confirm button goes through the empty-text check before any request is sent.
                activity.inflateContentView();
                break;
            case R.id.tv_free_apply:
                Intent intent = new Intent(activity, ApplyInviteCodeActivity.class);
                intent.putExtra("phone_number", activity.phoneNumber);
                // Started for a result with REQUEST_APPLY_CODE so that onActivityResult can fill
                // in the returned code.
                activity.startActivityForResult(intent, REQUEST_APPLY_CODE);
                break;
            case R.id.tv_look_invite_code:
              // Submits the field text directly, without the empty check that the confirm button
              // uses.
              activity.submitInviteCode(activity.inviteCodeEdit.getText().toString());
                break;

            default:
                break;
        }
    }
}
