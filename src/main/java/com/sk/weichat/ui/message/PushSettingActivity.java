/*
 * Shows and edits the signed-in user's push preferences. On create, the layout is inflated, the
 * back button and nine switches share one click listener, and the current settings are fetched
 * behind a progress dialog. Seven switches mirror server flags where 0 means push is allowed. The
 * sound and vibration switches live only in local preferences keyed by user id. initView must run
 * before loadSettings because the response callback writes to the switch fields it fills.
 */
package com.sk.weichat.ui.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import com.gyf.immersionbar.ImmersionBar;
import com.sk.weichat.bean.Settings;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.SingleClick;

/**
 * 推送设置的界面 几种消息类型的接收开关以及声音提示和振动提示的开关
 * <p>
 * The interface of push settings Reception switches for several types
 * of messages and message notifications for voice and vibration
 */
@SuppressLint("UseSwitchCompatOrMaterialCode")
public class PushSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Switches 35 to 41 each stand for one server flag and are shown checked when that flag is 0.
     */
    private Switch switchChat;
    private Switch switchJoin;
    private Switch switchPraise;
    private Switch switchComment;
    private Switch switchWorldMsg;
    private Switch switchApply;
    private Switch switchInviteCode;
    /**
     * Unlike the seven above, this switch and the next are stored locally and are never sent to
     * the server.
     */
    private Switch switchSoundTip;// 出现新消息时声音提示的开关
    private Switch switchVibration;// 出现新消息时震动提示的开关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        getSupportActionBar().hide();
        // The switch fields are null until this call, so it must precede loadSettings, whose
        // callback dereferences them.
        initView();
        loadSettings();
    }

    @Override
    protected void setupImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    // 给当前界面添加事件监听的实现
    private void initView() {
        ((ImageView) findViewById(R.id.iv_back_push)).setOnClickListener(this);
        switchChat = findViewById(R.id.sc_01);
        switchChat.setOnClickListener(this);
        switchJoin = findViewById(R.id.sc_02);
        switchJoin.setOnClickListener(this);
        switchPraise = findViewById(R.id.sc_03);
        switchPraise.setOnClickListener(this);
        switchComment = findViewById(R.id.sc_04);
        switchComment.setOnClickListener(this);
        switchWorldMsg = findViewById(R.id.sc_05);
        switchWorldMsg.setOnClickListener(this);
        switchApply = findViewById(R.id.sc_06);
        switchApply.setOnClickListener(this);
        switchInviteCode = findViewById(R.id.sc_07);
        switchInviteCode.setOnClickListener(this);
        switchSoundTip = findViewById(R.id.sc_08);
        switchSoundTip.setOnClickListener(this);
        switchVibration = findViewById(R.id.sc_09);
        switchVibration.setOnClickListener(this);
    }

    // 发送请求获取当前推送设置的值
    private void loadSettings() {
        HashMap<String, String> params = new HashMap<>();
        // The query identifies the account by token and user id, and the same user id later
        // becomes part of the local preference keys.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", coreManager.getSelf().getUserId());
        // The dialog is dismissed on both the response and error paths, so every request path
        // closes it.
        DialogHelper.showProgressDialog(this);
        HttpClientManager.get().url(coreManager.getConfig().SETTINGS_GET).params(params).build()
                .execute(new HttpCallback<Settings>(Settings.class) {
                    @Override
                    public void onResponse(HttpResponse<Settings> result) {
                        DialogHelper.dismissProgressDialog();
                        // Only result code 1 updates the switches, so a rejected request leaves
                        // all nine at whatever state the layout gave them.
                        if (result.getResultCode() == 1) {
                            // OfflineNoPushXX返回的值为0则表示不禁止，此时Switch该打开，返回其他则关闭
                            switchChat.setChecked(result.getData().getOfflineNoPushChat() == 0);
                            switchJoin.setChecked(result.getData().getOfflineNoPushJoin() == 0);
                            switchPraise.setChecked(result.getData().getOfflineNoPushPraise() == 0);
                            switchComment.setChecked(result.getData().getOfflineNoPushComment() == 0);
                            switchWorldMsg.setChecked(result.getData().getOfflineNoPushWorldMsg() == 0);
                            switchApply.setChecked(result.getData().getOfflineNoPushApply() == 0);
                            switchInviteCode.setChecked(result.getData().getOfflineNoPushInviteCode() == 0);
                            // 声音和振动提示的开关存在本地，不用和服务器对应
                            boolean mIsSoundChecked = PreferenceUtil.getBoolean(PushSettingActivity.this, "msg_come_sound_tip" + coreManager.getSelf().getUserId(), true);
                            switchSoundTip.setChecked(mIsSoundChecked);
                            boolean mIsVibrationChecked = PreferenceUtil.getBoolean(PushSettingActivity.this, "msg_come_vibration" + coreManager.getSelf().getUserId(), true);
                            switchVibration.setChecked(mIsVibrationChecked);
                        } else {
                            // The server's own message is shown as is when the result code is not
                            // 1.
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        // Network failures only show a generic error and leave the switches
                        // untouched.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    // 切换开关进行设置，发送请求
    @Override
    @SingleClick
    public void onClick(View v) {
        // By the time a switch's click listener runs, the switch has already toggled, so isChecked
        // gives the state the user just chose.
        switch (v.getId()) {
            case R.id.iv_back_push:
                finish();
                break;
            case R.id.sc_01:
                HashMap<String, String> params1 = new HashMap<>();
                // This maps the new state back to the server's meaning; a switch turned on sends
                // "0" (not blocked), and one turned off sends "1".
                params1.put("offlineNoPushChat", switchChat.isChecked() ? "0" : "1");
                // 服务端传过来0表示不禁止，1表示禁止，与 switch 相反，所以转了一下
                submitSettings(params1);
                break;
            case R.id.sc_02:
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("offlineNoPushJoin", switchJoin.isChecked() ? "0" : "1");
                submitSettings(params2);
                break;
            case R.id.sc_03:
                HashMap<String, String> params3 = new HashMap<>();
                params3.put("offlineNoPushPraise", switchPraise.isChecked() ? "0" : "1");
                submitSettings(params3);
                break;
            case R.id.sc_04:
                HashMap<String, String> params4 = new HashMap<>();
                params4.put("offlineNoPushComment", switchComment.isChecked() ? "0" : "1");
                submitSettings(params4);
                break;
            case R.id.sc_05:
                HashMap<String, String> params5 = new HashMap<>();
                params5.put("offlineNoPushWorldMsg", switchWorldMsg.isChecked() ? "0" : "1");
                submitSettings(params5);
                break;
            case R.id.sc_06:
                HashMap<String, String> params6 = new HashMap<>();
                params6.put("offlineNoPushApply", switchApply.isChecked() ? "0" : "1");
                submitSettings(params6);
                break;
            case R.id.sc_07:
                HashMap<String, String> params7 = new HashMap<>();
                params7.put("offlineNoPushInviteCode", switchInviteCode.isChecked() ? "0" : "1");
                submitSettings(params7);
                break;
            case R.id.sc_08:
                // The local switches write their new state straight to preferences under the same
                // per-user keys that loadSettings reads, with no network call or confirmation
                // toast.
                PreferenceUtil.putBoolean(this, "msg_come_sound_tip" + coreManager.getSelf().getUserId(), switchSoundTip.isChecked());
                break;
            case R.id.sc_09:
                PreferenceUtil.putBoolean(this, "msg_come_vibration" + coreManager.getSelf().getUserId(), switchVibration.isChecked());
                break;
        }
    }

    /**
     * Adds the access token to the caller's map, which is changed in place, then posts the single
     * flag to the update endpoint.
     */
    private void submitSettings(HashMap<String, String> params) {
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        DialogHelper.showProgressDialog(this);
        HttpClientManager.get().url(coreManager.getConfig().SETTINGS_UPDATE).params(params).build()
                .execute(new HttpCallback<Settings>(Settings.class) {
                    @Override
                    public void onResponse(HttpResponse<Settings> result) {
                        DialogHelper.dismissProgressDialog();
                        // On code 1 a generic success toast is shown, but the switch keeps its new
                        // position whatever the response, since neither branch resets it.
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, getString(R.string.update_succ));
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // As with loading, a network failure dismisses the dialog and shows the
                        // standard network error toast.
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

}
