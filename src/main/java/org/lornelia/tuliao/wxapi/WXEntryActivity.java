/*
 * Receives WeChat SDK callbacks and turns an authorization code into one of three outcomes, chosen
 * by the state string of the original request. With "mask_withdraw" the code is bound to the
 * account. The returned openid then feeds a pay-password dialog, and a signed withdrawal of
 * QuXianActivity.AMOUNT is posted. With "we_chat_bind" the code is exchanged for an openid that is
 * posted on EventBus. With any other state, that openid is used to log in. Server replies use
 * result code 1 for success, and most paths close this activity once their request settles.
 */
package org.lornelia.tuliao.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.http.HttpClientManager;
import app.http.client.core.callback.HttpCallback;
import app.http.client.core.result.HttpResponse;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.WXUploadResult;
import com.sk.weichat.h.AvatarLoader;
import com.sk.weichat.h.LoadingDialog;
import com.sk.weichat.h.NetworkHelper;
import com.sk.weichat.ui.account.DataDownloadActivity;
import com.sk.weichat.ui.account.LoginActivity;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.ActivityStack;
import com.sk.weichat.ui.me.redpacket.QuXianActivity;
import com.sk.weichat.ui.me.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.DeviceInfoUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.lornelia.MIAN.AppConstants;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.holders.StringHolder;
import org.lornelia.MIAN.holders.WithdrawHolder;
import org.lornelia.MIAN.holders.WxLoginHolder;
import org.lornelia.MIAN.ui.BindPhoneActivity;
import org.lornelia.MIAN.ui.VerifyPhoneActivity;
import org.lornelia.MIAN.util.LogUtils;

/**
 * 微信授权结果回调
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so a fresh launch and a reused instance both
     * dispatch through the same handler.
     */
    private IWXAPI wxApi;

    /**
     * Intent extra key under which the openid is handed to BindPhoneActivity when the server asks
     * for a phone number.
     */
    public static final String openIdKey = "openId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // handleIntent parses the SDK extras in the launching intent and calls back onReq or
        // onResp on this activity.
        wxApi.handleIntent(getIntent(), this);

        getSupportActionBar().t();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the latest delivery when this instance is reused
        // instead of recreated.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e(TAG, "onReq: " + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Denied, cancelled and unknown codes close the screen at once, as does a successful
        // response that is not a SendAuth reply; only a successful SendAuth reply goes on to a
        // network request.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    Log.e(TAG, "errCode: " + resp.errCode);
                    String code = resp.code;
                    String state = resp.state;
                    // The state string is the one chosen when the auth request was sent.
                    // "mask_withdraw" goes to binding plus withdrawal, and every other value goes
                    // to the openid lookup, which inspects the state again.
                    if (state.equals("mask_withdraw")) {
                        bindWeChatCode(code);
                    } else {
                        fetchOpenIdByCode(state, code);
                    }
                } else {
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Exchanges the auth code for an openid, sending the session token and AppConstants.TARGET_SDK
     * as flag. The loading dialog shown here is not dismissed on success; on the login branch it
     * stays up until loginByOpenId's callbacks dismiss it.
     */
    private void fetchOpenIdByCode(String state, String code) {
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", appSession.getSelfStatus().accessToken);
        params.put("code", code);
        params.put("flag", String.valueOf(AppConstants.TARGET_SDK));

        HttpClientManager.get().url(appSession.getConfig().WX_GET_OPEN_ID)
                .params(params).build().execute(new HttpCallback<WXUploadResult>(WXUploadResult.class) {
            @Override
            public void onResponse(HttpResponse<WXUploadResult> response) {
                if (response.getResultCode() == 1 && response.getData() != null) {
                    WXUploadResult result = response.getData();
                    // For a bind request the openid is only broadcast inside a StringHolder and no
                    // login happens.
                    if (state.equals("we_chat_bind")) {
                        StringHolder holder = new StringHolder(result.getOpenid());
                        EventBus.getDefault().post(holder);
                        finish();
                    } else {
                        loginByOpenId(result.getOpenid());
                    }
                } else {
                    LoadingDialog.dismiss();
                    ToastUtil.showToast(WXEntryActivity.this.context, response.getResultMsg());
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast(WXEntryActivity.this, e.getMessage());
                LoadingDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Logs in with the openid as credential. Result code 1 saves the session and settings; 1040305
     * hands the openid to phone binding; 1040304 only posts a WxLoginHolder; anything else shows
     * the server message and closes.
     */
    private void loginByOpenId(String openId) {

        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("grant_type", "client_credentials");
        params.put("loginInfo", openId);
        params.put("xmppVersion", "1");

        params.put("model", DeviceInfoUtils.getModel());
        params.put("osVersion", DeviceInfoUtils.getOsVersion());
        params.put("appId", getPackageName());
        params.put("serial", DeviceInfoUtils.getSerial());

        // area is sent only when clustering is on and a non-empty cluster_area is stored;
        // otherwise the key is left out of the request entirely.
        if (MyApplication.openCluster) {
            String area = PreferenceUtil.getString(this, "cluster_area");

            if (!TextUtils.isEmpty(area)) {
                params.put("area", area);
            }
        }

        HttpClientManager.get().url(appSession.getConfig().WX_LOGIN)
                .params(params).build().execute(new HttpCallback<LoginRegisterResult>(LoginRegisterResult.class) {
            @Override
            public void onResponse(HttpResponse<LoginRegisterResult> response) {
                LoadingDialog.dismiss();
                if (response == null) {
                    ToastUtil.showErrorData(WXEntryActivity.this.context);
                } else if (response.getResultCode() == 1) {
                    // saveLoginResult must return true before the pay password, settings and
                    // avatar are touched. If it returns false, a save-failure toast is shown and
                    // nothing else is stored.
                    if (NetworkHelper.saveLoginResult(context, appSession,
                            response.getData().getTelephone(), response.getData().getPassword(), response)) {

                        LoginRegisterResult.Settings settings = response.getData().getSettings();
                        MyApplication.getInstance().setPayPassword(response.getData().getUserId(),
                                response.getData().getPayPassword());
                        MyApplication.getInstance().saveSettings(response.getData().getUserId(),
                                settings.getChatSyncTimeLen(),
                                settings.getIsEncrypt(),
                                settings.getIsVibration(),
                                settings.getIsTyping(),
                                settings.getIsUseGoogleMap(),
                                settings.getMultipleDevices());

                        AvatarLoader.getInstance().update(response.getData().getUserId());

                        // 需要短信验证时转到验证界面
                        if (response.getData().getSmsVerify() == 1) {
                            ToastUtils.d("需要短信验证");
                            ActivityUtils.f(VerifyPhoneActivity.class);
                            finish();
                        } else {
                            navigateAfterLogin();
                        }
                    } else {
                        ToastUtil.showToast(WXEntryActivity.this.context, "用户资料保存失败");
                        finish();
                    }
                } else if (response.getResultCode() == 1040305) {// 微信登录没有绑定手机号码 go to bind
                    ToastUtil.showToast(WXEntryActivity.this.context, response.getResultMsg());
                    Intent intent = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
                    intent.putExtra(openIdKey, openId);
                    // sdk_type carries the same 2 that was sent as the login type parameter.
                    intent.putExtra("sdk_type", 2);
                    startActivity(intent);
                    finish();
                } else if (response.getResultCode() == 1040304) {
                    WxLoginHolder holder = new WxLoginHolder();
                    EventBus.getDefault().post(holder);
                    finish();
                } else {
                    ToastUtil.showToast(WXEntryActivity.this.context, response.getResultMsg());
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                ToastUtil.showErrorNet(WXEntryActivity.this.context);
                finish();
            }
        });

    }

    /**
     * Asks for the pay password, then posts a withdrawal signed from the openid, user id, token,
     * amount and time. The password itself is not among the request parameters; only its MD5
     * enters the secret.
     */
    private void withdrawToWeChat(String openId) {
        PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(this);
        dialog.setAction(getString(R.string.withdraw));
        // AMOUNT is treated as a whole number of cents and shown with two decimals, so "1050"
        // shows as 10.50. A non-numeric AMOUNT throws here.
        dialog.setMoney(String.format(Locale.CHINA, "%.2f", Integer.valueOf(QuXianActivity.AMOUNT) / 100.0));
        dialog.setListener(new PayPasswordVerifyDialog.PasswordVerifyListener() {
            @Override
            public void onPasswordEntered(String payPassword) {
                String accessToken = appSession.getSelfStatus().accessToken;
                String userId = appSession.getSelf().getUserId();
                String time = String.valueOf(TimeUtils.getCurrentTime());
                // secret = md5(openId + userId + md5(accessToken + AMOUNT + time) +
                // md5(payPassword)). The amount and time sent below are the same strings that went
                // into the hash, so the three values stay consistent.
                String secret = SignUtils.md5(openId + userId + SignUtils.md5(accessToken + QuXianActivity.AMOUNT + time)
                        + SignUtils.md5(payPassword));
                // 日志中不输出令牌、支付密码与签名
                LogUtils.log(HttpClientManager.scheme,
                        String.format(Locale.CHINA, "addSecret: md5(%s+%s+%s+md5(%s+%s+%s)+md5(%s)) = %s", "", openId,
                                userId, "***", QuXianActivity.AMOUNT, time, "***", "***"));
                Map<String, String> params = new HashMap<>();
                params.put("access_token", accessToken);
                params.put("amount", QuXianActivity.AMOUNT);
                params.put("time", time);
                params.put("secret", secret);

                // The loading dialog appears only after a password is entered, not when the
                // password dialog opens.
                LoadingDialog.show(WXEntryActivity.this);
                HttpClientManager.post().url(appSession.getConfig().WX_WITHDRAW)
                        .params(params).build().execute(new HttpCallback<WXUploadResult>(WXUploadResult.class) {
                    @Override
                    public void onResponse(HttpResponse<WXUploadResult> response) {
                        LoadingDialog.dismiss();
                        if (response.getResultCode() == 1 && response.getData() != null) {
                            ToastUtil.showToast(WXEntryActivity.this, "提现成功");

                            // WithdrawHolder is posted only on success; a failure shows the server
                            // message instead, and both then close the screen.
                            WithdrawHolder withdrawHolder = new WithdrawHolder();
                            EventBus.getDefault().post(withdrawHolder);
                        } else {
                            ToastUtil.showToast(WXEntryActivity.this, response.getResultMsg());
                        }
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        finish();
                        ToastUtil.showErrorData(WXEntryActivity.this);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Binds the fresh auth code to the logged-in account. The openid in the reply is what
     * withdrawToWeChat signs with, and on failure the activity closes without asking for a
     * password.
     */
    private void bindWeChatCode(String code) {
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", appSession.getSelfStatus().accessToken);
        params.put("code", code);
        HttpClientManager.get().url(appSession.getConfig().WX_BIND)
                .params(params).build().execute(new HttpCallback<WXUploadResult>(WXUploadResult.class) {
            @Override
            public void onResponse(HttpResponse<WXUploadResult> response) {
                LoadingDialog.dismiss();
                if (response.getResultCode() == 1 && response.getData() != null) {

                    WXUploadResult result = response.getData();
                    withdrawToWeChat(result.getOpenid());
                } else {
                    ToastUtils.d("绑定服务器失败");
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismiss();
                finish();
            }
        });
    }


    /**
     * Opens DataDownloadActivity, then clears the rest of the stack and the two login screens
     * through ActivityStack.
     */
    private void navigateAfterLogin() {
        startActivity(new Intent(context, DataDownloadActivity.class));

        ActivityStack.getInstance().finishAll();
        // 关闭登录页面
        ActivityStack.getInstance().finishActivity(LoginActivity.class);
        ActivityStack.getInstance().finishActivity(LoginHistoryActivity.class);
    }

}
