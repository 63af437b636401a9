/*
 * Shows a form for requesting an invite code and sends it to the configured inviteCodeApplyUrl.
 * initView wires the confirm button and afterInitView reads the phone number from the launching
 * intent. onClick hands each click to ClickFilterAspect's aroundClick as a closure holding this
 * activity, the view and a join point. submitInviteCode checks the required fields, shows a
 * loading dialog and posts the form asynchronously, leaving the reply to InviteCodeCallback.
 */
package org.lornelia.MIAN.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.http.HttpClientManager;

import com.noober.background.view.BLTextView;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.SingleClick;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class ApplyInviteCodeActivity extends BaseTitleActivity implements View.OnClickListener {
    public ApplyInviteCodeActivity() {
        noLoginRequired(); // a sign-up / login step: nobody is logged in yet
    }

    /**
     * Static description of the onClick execution, built once in the static block below and reused
     * for each click's join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("ApplyInviteCodeActivity.java", ApplyInviteCodeActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.ApplyInviteCodeActivity", "android.view.View", "view", "", "void"), 44);
    }

    /**
     * Key under which InviteCodeCallback puts the server's resultMsg in the result intent.
     */
    public static final String INVITE_CODE_KEY = "invite_code";
    private EditText cityEdit;
    private EditText channelEdit;
    private EditText wechatEdit;
    private EditText inviteEdit;
    private BLTextView confirmButton;
    private String phone;

    @Override
    protected void initView() {
        titleCenterText.setText(R.string.apply_invite_code);
        cityEdit = findViewById(R.id.edt_city_name);
        channelEdit = findViewById(R.id.edt_information_channel);
        wechatEdit = findViewById(R.id.edt_wechat_code);
        inviteEdit = findViewById(R.id.edt_invite_people);
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
    }

    @SingleClick()
    @Override
    public void onClick(View view) {
        // A fresh join point is made per click and passed, with the activity and view, inside an
        // ApplyInviteCodeClickClosure to ClickFilterAspect.aroundClick.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickFilterAspect.aspectOf().aroundClick(new ApplyInviteCodeClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Takes the activity, view and join point, ignores the join point and forwards the view to
     * onViewClick.
     */
    static final void submitInviteCode(ApplyInviteCodeActivity activity, View view, JoinPoint joinPoint) {
        activity.onViewClick(view);
    }

    /**
     * Any view routed here triggers submission; only the confirm button registers this listener.
     */
    private void onViewClick(View view) {
        submitInviteCode();
    }

    /**
     * City, channel and WeChat id are required and checked in that order, stopping at the first
     * empty one with its own toast; the inviter field is optional.
     */
    private void submitInviteCode() {
        if(TextUtils.isEmpty(cityEdit.getText().toString())){
            ToastUtil.showToast(this, getString(R.string.please_enter_city_name));
            return;
        }
        if(TextUtils.isEmpty(channelEdit.getText().toString())){
            ToastUtil.showToast(this, getString(R.string.please_enter_channel_of_information));
            return;
        }
        if(TextUtils.isEmpty(wechatEdit.getText().toString())){
            ToastUtil.showToast(this, R.string.please_enter_wechat_id);
            return;
        }
        // The dialog stays up until InviteCodeCallback dismisses it on either response or error.
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // phone is set in afterInitView and stays null if the launching intent had no phone_number
        // extra.
        params.put("phone", phone);
        params.put("city", cityEdit.getText().toString());
        params.put("way", channelEdit.getText().toString());
        params.put("wechat", wechatEdit.getText().toString());
        if(!TextUtils.isEmpty(inviteEdit.getText().toString())){
            params.put("invitePeople", inviteEdit.getText().toString());
        }
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().inviteCodeApplyUrl)
                .params(params)
                .build()
                .execute(new InviteCodeCallback(this, Void.class));
    }

    @Override
    protected void afterInitView() {
       if(getIntent()!=null){
           phone=getIntent().getStringExtra("phone_number");
       }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_invite_code;
    }


}
