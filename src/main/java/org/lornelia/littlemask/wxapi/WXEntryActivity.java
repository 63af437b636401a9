/*
 * Receives WeChat SDK callbacks when the user returns from WeChat and turns an authorization code
 * into one of three flows, chosen by the state string of the auth response. A "mask_withdraw"
 * state posts the code to the bind URL and then opens a pay-password dialog whose signed request
 * performs a withdrawal. A "we_chat_bind" state exchanges the code for an openid and publishes it
 * on EventBus, and any other state exchanges the code and logs in with that openid. Every server
 * outcome ends in finish(), so the screen lasts for one callback, and all flows read the session
 * token from coreManager.
 */
package org.lornelia.littlemask.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.WXUploadResult;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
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

import com.sk.weichat.AppConfig;
import org.lornelia.MIAN.event.AccountFrozenEvent;
import org.lornelia.MIAN.holders.WithdrawSuccessEvent;
import org.lornelia.MIAN.holders.StringHolder;
import org.lornelia.MIAN.ui.BindPhoneActivity;
import org.lornelia.MIAN.ui.VerifyPhoneActivity;
import org.lornelia.MIAN.util.LogUtils;
import org.lornelia.littlemask.R;

/**
 * 微信api回调页面
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    public WXEntryActivity() {
        noLoginRequired(); // a sign-up / login step: nobody is logged in yet
    }


    /**
     * Created in onCreate and reused by onNewIntent; handleIntent parses the intent WeChat
     * delivered and calls onReq or onResp on this activity as the handler.
     */
    private IWXAPI wxApi;

    /**
     * Extra key under which the openid is handed to BindPhoneActivity when the login server
     * answers with code 1040305.
     */
    public static final String OPEN_ID_KEY = "openId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);

        getSupportActionBar().hide();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls see this newest callback
        // instead of the one the activity was first created with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started from the WeChat side are only logged; no other action is taken.
        Log.e(TAG, "onReq: " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth response leads anywhere; cancel, denial, any other error code
        // and a successful response of another type all just close the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp resp1 = (SendAuth.Resp) resp;
                    Log.e(TAG, "errCode: " + resp1.errCode);
                    String state = resp1.state;
                    // The state is the value attached when the auth request was sent, so it
                    // selects the flow: "mask_withdraw" binds and then withdraws, and every other
                    // value goes to handleAuthCode, which checks for "we_chat_bind" itself.
                    if (state.equals("mask_withdraw")) {
                        bindWeChatAccount(resp1.code);
                        return;
                    } else {
                        handleAuthCode(state, resp1.code);
                        return;
                    }
                } else {
                    finish();
                    return;
                }
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            default:
                finish();
        }
    }

    /**
     * Exchanges the auth code for an openid at getWxOpenIdUrl, sending the current access token,
     * the code and AppConfig.TARGET_SDK as "flag". On the login branch the loading dialog shown
     * here stays open, and loginWithWeChat's callback dismisses it when the second request
     * returns.
     */
    private void handleAuthCode(String state, String code) {
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("code", code);
        params.put("flag", String.valueOf(AppConfig.TARGET_SDK));

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().getWxOpenIdUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<WXUploadResult>(WXUploadResult.class) {

                    @Override
                    public void onResponse(HttpResponse<WXUploadResult> result) {
                        // Success needs both result code 1 and a non-null payload; anything else
                        // shows the server's message and closes.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            WXUploadResult wxResult = result.getData();

                            // For a bind, the openid is wrapped in a StringHolder and posted on
                            // the default EventBus, and no login happens.
                            if (state.equals("we_chat_bind")) {
                                // 绑定微信
                                EventBus.getDefault().post(new StringHolder(wxResult.getOpenid()));
                                finish();
                            } else {
                                // 登录
                                loginWithWeChat(wxResult.getOpenid());
                            }
                        } else {
                            LoadingDialog.dismiss();
                            ToastUtil.showToast(context, result.getResultMsg());
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtil.showToast(WXEntryActivity.this, e.getMessage());
                        LoadingDialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * Logs in with the openid as loginInfo, type "2" and grant_type "client_credentials", plus
     * device model, OS version, serial and the package name as appId. In cluster mode the saved
     * "cluster_area" preference is added only when it is non-empty.
     */
    private void loginWithWeChat(final String openId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("grant_type", "client_credentials");
        params.put("loginInfo", openId);
        params.put("xmppVersion", "1");
        params.put("model", DeviceInfoUtils.getModel());
        params.put("osVersion", DeviceInfoUtils.getOsVersion());
        params.put("appId", getPackageName());

        params.put("serial", DeviceInfoUtils.getSerial());
        if (MyApplication.isCluster) {
            String area = PreferenceUtil.getString(this, "cluster_area");
            if (!TextUtils.isEmpty(area)) {
                params.put("area", area);
            }
        }

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().sdkLoginUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(HttpResponse<LoginRegisterResult> result) {
                        LoadingDialog.dismiss();
                        // A null response shows a generic data error and returns at once.
                        if (result == null) {
                            ToastUtil.showErrorData(context);
                            return;
                        }
                        // Result codes: 1 is a login, 1040305 shows the server message and opens
                        // BindPhoneActivity with the openid and sdk_type 2, 1040304 posts
                        // AccountFrozenEvent, and any other code shows the server message; each of
                        // these branches closes this activity.
                        if (result.getResultCode() == 1) {
                            // saveLoginInfo stores the telephone, password and full result; only
                            // when it returns true are the pay password, the privacy settings and
                            // the avatar loader set up for the returned user id, otherwise a
                            // save-failure toast is shown.
                            if (NetworkHelper.saveLoginInfo(context, coreManager,
                                    result.getData().getTelephone(),
                                    result.getData().getPassword(), result)) {
                                LoginRegisterResult.Settings settings = result.getData().getSettings();
                                MyApplication.getInstance()
                                        .initPayPassword(result.getData().getUserId(),
                                                result.getData().getPayPassword());
                                MyApplication.getInstance()
                                        .initPrivacySettings(result.getData().getUserId(),
                                                settings.getChatSyncTimeLen(),
                                                settings.getIsEncrypt(),
                                                settings.getIsVibration(),
                                                settings.getIsTyping(),
                                                settings.getIsUseGoogleMap(),
                                                settings.getMultipleDevices());


                                AvatarLoader.getInstance().onLogin(result.getData().getUserId());
                                // 跳转两步验证页面
                                if (result.getData().getSmsVerify() == 1) {
                                    ToastUtils.showShort("需要短信验证");
                                    ActivityUtils.startActivity(VerifyPhoneActivity.class);
                                    finish();
                                } else {
                                    goToLoggedInScreen();
                                }
                            } else {
                                ToastUtil.showToast(context, "用户资料保存失败");
                                finish();
                            }
                        } else if (result.getResultCode() == 1040305) {
                            ToastUtil.showToast(context, result.getResultMsg());
                            // 跳转手机绑定页面
                            Intent intent = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
                            intent.putExtra(OPEN_ID_KEY, openId);
                            intent.putExtra("sdk_type", 2);
                            startActivity(intent);
                            finish();

                        } else if (result.getResultCode() == 1040304) {
                            EventBus.getDefault().post(new AccountFrozenEvent());
                            finish();

                        } else {
                            ToastUtil.showToast(context, result.getResultMsg());
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(context);
                        finish();
                    }
                });
    }

    /**
     * Opens a pay-password dialog for the amount in the static QuXianActivity.withdrawAmount; no
     * request is sent until the user enters a password.
     */
    private void withdraw(final String openId) {
        PayPasswordVerifyDialog inputPwdDialog = new PayPasswordVerifyDialog(this);
        inputPwdDialog.setActionTitle(getString(R.string.withdraw));
        // The amount string is parsed as an Integer and divided by 100 in integer arithmetic, so
        // "12345" is displayed as "123"; a non-numeric string throws NumberFormatException before
        // the dialog is shown.
        inputPwdDialog.setAmount(String.valueOf(Integer.valueOf(QuXianActivity.withdrawAmount) / 100));
        inputPwdDialog.setPasswordListener(new PayPasswordVerifyDialog.PasswordVerifyListener() {
            @Override
            public void onPasswordEntered(String password) {
                String token = coreManager.getSelfStatus().accessToken;
                String userId = coreManager.getSelf().getUserId();

                // The same Unix-seconds value goes into the inner signature and the "time"
                // parameter, so the server can rebuild the secret from what it receives.
                String time = String.valueOf(TimeUtils.currentUnixSeconds());
                StringBuilder sb = new StringBuilder();
                // secret = sign(openId + userId + sign(token + amount + time) + sign(password));
                // the password and openid are not sent as parameters and reach the server only
                // inside this secret.
                sb.append(openId).append(userId)
                        .append(SignUtils.sign(token + QuXianActivity.withdrawAmount + time))
                        .append(SignUtils.sign(password));
                String s = SignUtils.sign(sb.toString());

                // The logged formula puts "***" where the token and password would be, but prints
                // the openid, user id, amount, time and the final secret; the first placeholder is
                // an empty string.
                LogUtils.log(HttpClientManager.scheme,
                        String.format(Locale.CHINA, "addSecret: md5(%s+%s+%s+md5(%s+%s+%s)+md5(%s)) = %s",
                                "", openId, userId,
                                "***", QuXianActivity.withdrawAmount, time, "***", s));

                // The request carries only the token, amount, time and secret, so the amount and
                // time must match the values signed above.
                Map<String, String> params = new HashMap<>();
                params.put("access_token", token);
                params.put("amount", QuXianActivity.withdrawAmount);

                params.put("time", time);
                params.put("secret", s);

                LoadingDialog.show(WXEntryActivity.this);
                HttpClientManager.newRequestHelper()
                        .url(coreManager.getConfig().wxWithdrawUrl)
                        .params(params)
                        .build()
                        .execute(new HttpCallback<WXUploadResult>(WXUploadResult.class) {
                            @Override
                            public void onResponse(HttpResponse<WXUploadResult> result) {
                                LoadingDialog.dismiss();
                                // On success a WithdrawSuccessEvent is posted for other screens;
                                // success and server error both finish the activity after the
                                // toast.
                                if (result.getResultCode() == 1 && result.getData() != null) {
                                    ToastUtil.showToast(WXEntryActivity.this, "提现成功");

                                    EventBus.getDefault().post(new WithdrawSuccessEvent());

                                } else {
                                    ToastUtil.showToast(WXEntryActivity.this, result.getResultMsg());
                                }
                                finish();
                            }

                            @Override
                            public void onFailure(Call call, Exception e) {
                                LoadingDialog.dismiss();
                                finish();
                                ToastUtil.showErrorData(WXEntryActivity.this);
                            }
                        });
            }
        });

        inputPwdDialog.show();
    }

    /**
     * Sends the auth code and access token to wxBindUrl; a reply with code 1 and data supplies the
     * openid that withdraw signs into its secret, so binding always comes before the password
     * dialog. A server error shows a bind-failure toast, and a network failure closes without one.
     */
    private void bindWeChatAccount(String code) {
        LoadingDialog.show(this);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("code", code);

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().wxBindUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<WXUploadResult>(WXUploadResult.class) {

                    @Override
                    public void onResponse(HttpResponse<WXUploadResult> result) {
                        LoadingDialog.dismiss();
                        if (result.getResultCode() == 1 && result.getData() != null) {

                            WXUploadResult wxResult = result.getData();

                            withdraw(wxResult.getOpenid());
                        } else {
                            ToastUtils.showShort("绑定服务器失败");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LoadingDialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * DataDownloadActivity is started first so the new screen is launched before the tracked
     * activities are closed; the login and login-history screens are then finished by class as
     * well.
     */
    private void goToLoggedInScreen() {
        startActivity(new Intent(context, DataDownloadActivity.class));
        ActivityStack.getInstance().finishAllActivities();
        ActivityStack.getInstance().finishActivityByClass(LoginActivity.class);
        ActivityStack.getInstance().finishActivityByClass(LoginHistoryActivity.class);
    }
}
