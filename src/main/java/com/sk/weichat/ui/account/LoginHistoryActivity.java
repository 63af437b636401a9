/*
 * Shows a sign-in screen for the account whose id is stored in TokenPrefs, loaded from
 * UserCacheManager, so the user only has to type a password. onCreate must set the user field
 * before initView runs, because initView, the click handlers and doLogin all read it. Clicks go
 * through onClick, which hands them to ClickFilterAspect before onViewClick picks the action. The
 * login button leads to doLogin, which builds signed form parameters and posts them to the
 * configured login URL. On success it saves the login, sets up app settings and moves on to
 * DataDownloadActivity or phone verification.
 */
package com.sk.weichat.ui.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.UserCacheManager;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.prefs.TokenPrefs;
import com.sk.weichat.ui.base.ActivityStack;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.DeviceInfoUtils;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.VerifyPhoneActivity;
import org.lornelia.MIAN.view.AccountFreezePop;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

public class LoginHistoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static join point describing onClick, built once in the static block and reused by every
     * onClick call to make that click's join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("LoginHistoryActivity.java", LoginHistoryActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.account.LoginHistoryActivity", "android.view.View", "v", "", "void"), 89);
    }

    private User user;
    /**
     * Starts at 86 until initView reads the "areCode" preference. doLogin writes it back and uses
     * it both as the areaCode parameter and to strip a matching prefix from the phone number.
     */
    private int areaCode = 86;
    private EditText passwordEdit;

    public LoginHistoryActivity() {
        // Called in the constructor, so it takes effect before onCreate runs.
        noLoginRequired();
    }

    private void initView() {
        ImageView avatar = findViewById(R.id.avatar_img);
        TextView nickName = findViewById(R.id.nick_name_tv);
        passwordEdit = findViewById(R.id.password_edit);
        areaCode = PreferenceUtil.getInt(this, "areCode", areaCode);
        findViewById(R.id.login_btn).setOnClickListener(this);
        Button registerBtn = findViewById(R.id.register_account_btn);
        registerBtn.setOnClickListener(this);
        // The register button is shown only when the server config has isOpenRegister set.
        registerBtn.setVisibility(coreManager.getConfig().isOpenRegister ? View.VISIBLE : View.GONE);
        findViewById(R.id.forget_password_btn).setOnClickListener(this);

        // user must be non-null here; onCreate calls initView only after NetworkHelper.isValidUser
        // accepts the cached user.
        AvatarLoader.getInstance().displayAvatar(this, user.getUserId(), avatar, false, true);
        nickName.setText(user.getNickName());
    }

    private void finishOtherActivities() {
        // Starts DataDownloadActivity first, then finishes every open instance of this activity
        // class, so the login screen is not left in the back stack.
        ActivityUtils.startActivity(DataDownloadActivity.class);
        ActivityUtils.finishActivity(LoginHistoryActivity.class);
    }

    private void showAccountFreezePopup() {
        new com.lxj.xpopup.XPopup.Builder(this).asCustom(new AccountFreezePop(this)).show();
    }

    @Override
    public void onBackPressed() {
        // Back finishes every activity tracked by ActivityStack instead of returning to an earlier
        // screen.
        ActivityStack.getInstance().finishAllActivities();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        // Packs this activity, the view and the join point into the closure array; 69648 is passed
        // through unchanged.
        ClickFilterAspect.aspectOf().aroundClick(new LoginHistoryClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static entry that takes the same three values onClick packs; the join point is not used, and
     * the view is forwarded to onViewClick.
     */
    static final void dispatchClick(LoginHistoryActivity activity, View v, JoinPoint joinPoint) {
        activity.onViewClick(v);
    }

    private void onViewClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.login_btn:
                doLogin(v);
                break;

            case R.id.register_account_btn:
                startActivity(new Intent(LoginHistoryActivity.this, RegisterActivity.class));
                break;

            case R.id.forget_password_btn:
                // Passes the cached user's telephone and area code to FindPwdActivity under the
                // keys "register_phone" and "area_code".
                Bundle bundle = new Bundle();
                bundle.putString("register_phone", user.getTelephone());
                bundle.putString("area_code", user.getAreaCode());
                ActivityUtils.startActivity(bundle, FindPwdActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_history);
        // Clears the "login_conflict" flag every time this screen is created.
        PreferenceUtil.putBoolean(this, "login_conflict", false);
        // 多用户共存，检查当前用户是否已经登录过
        String currentUserId = TokenPrefs.getInstance(this)
                .getUserId("");
        user = UserCacheManager.getInstance().getUser(currentUserId);
        // Without a valid cached user, the code opens LoginActivity and finishes, so this screen
        // never stays up without a user to show.
        if (!NetworkHelper.isValidUser(user)) {
            Intent loginIntent = new Intent(LoginHistoryActivity.this, LoginActivity.class);
            overridePendingTransition(0, 0);
            startActivity(loginIntent);
            finish();
        } else {
            // 本地已经存在该用户的数据，那么就直接显示该用户的信息
            Objects.requireNonNull(getSupportActionBar()).hide();
            findViewById(R.id.iv_title_left).setVisibility(View.GONE);
            TextView tvTitle = findViewById(R.id.tv_title_left);
            TextView tvRight = findViewById(R.id.tv_title_right);
            tvTitle.setText(R.string.app_name);
            tvRight.setText(R.string.switch_account);
            // Switch account opens LoginActivity without finishing this screen.
            tvRight.setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
            AvatarLoader.getInstance().onLogin(currentUserId);
            initView();
        }
    }

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, LoginHistoryActivity.class);
        ctx.startActivity(intent);
    }

    private void doLogin(View v) {
        hideShowKeyboard(v);
        PreferenceUtil.putInt(this, "areCode", areaCode);

        String finalPassword = passwordEdit.getText().toString().trim();
        // A password that is empty after trimming returns silently, with no loading dialog and no
        // request.
        if (TextUtils.isEmpty(finalPassword)) {
            return;
        }
        // Only the signed password is sent; requireNonNull throws if SignUtils.sign returns null.
        // The same signed value becomes finalPassword2 and is later handed to saveLoginInfo.
        finalPassword = Objects.requireNonNull(SignUtils.sign(finalPassword));
        LoadingDialog.show(LoginHistoryActivity.this, (DialogInterface.OnCancelListener) dialog -> {
            cancelRequest("login");
        });
        HashMap<String, String> params = new HashMap<>();
        String phone = user.getTelephone();
        String areaCodeText = String.valueOf(areaCode);
        // Drops the area-code prefix from the stored phone, e.g. area code 86 and phone
        // "8613800000000" gives "13800000000"; a phone without the prefix is sent as stored, and
        // either way it is signed.
        if (phone.startsWith(areaCodeText)) {
            phone = phone.substring(areaCodeText.length());
        }
        params.put("telephone", SignUtils.sign(phone));
        final String finalPassword2 = finalPassword;
        params.put("password", finalPassword2);
        params.put("xmppVersion", "1");
        params.put("areaCode", String.valueOf(areaCode));
        params.put("model", DeviceInfoUtils.getModel());
        params.put("osVersion", DeviceInfoUtils.getOsVersion());
        String serial = DeviceInfoUtils.getSerial();
        params.put("serial", serial);
        // "area" is added only in cluster mode and only when the "cluster_area" preference is
        // non-empty.
        if (MyApplication.isCluster) {
            String cluster = PreferenceUtil.getString(this, "cluster_area");
            if (!TextUtils.isEmpty(cluster)) {
                params.put("area", cluster);
            }
        }
        List<User> list = UserCacheManager.getInstance().getAllUsers();
        // With four or more cached users, all their ids are sent, e.g. users a, b, c, d build
        // ",a,b,c,d", and replaceFirst drops the leading comma to give "a,b,c,d". The loop
        // variable is local and does not change the user field.
        if (list.size() > 3) {// 有多于三个用户，追加该参数
            StringBuilder userIds = new StringBuilder();
            for (User user : list) {
                userIds.append(",");
                userIds.append(user.getUserId());
            }
            params.put("userIds", userIds.toString()
                    .replaceFirst(",", ""));
        }
        HttpClientManager.post().url(coreManager.getConfig().loginUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<LoginRegisterResult>(LoginRegisterResult.class) {

                    @Override
                    public void onResult(HttpResponse<LoginRegisterResult> response) {
                        // The loading dialog is dismissed first, whatever the response holds.
                        LoadingDialog.dismiss();
                        if (response == null) {
                            ToastUtil.showErrorData(LoginHistoryActivity.this.mContext);
                            return;
                        }

                        // The freeze code 1040304 is checked before the success code, so a frozen
                        // account only gets the popup and no toast.
                        if (response.getResultCode() == 1040304) {
                            /* 账号冻结 */
                            showAccountFreezePopup();
                            return;
                        }

                        boolean result = false;
                        // Success needs both result code 1 and saveLoginInfo returning true.
                        // Anything else falls to the error toast, which uses the server message or
                        // a generic failure text.
                        if (response.getResultCode() == 1) {
                            if (NetworkHelper.saveLoginInfo(LoginHistoryActivity.this.mContext,
                                    LoginHistoryActivity.this.coreManager,
                                    user.getTelephone(),
                                    finalPassword2, response)) {
                                result = true;

                            }
                        }
                        if (result) {
                            LoginRegisterResult.Settings settings = response.getData()
                                    .getSettings();
                            // The pay password, privacy settings and avatar loader are set up for
                            // the returned user id before the SMS check, so they are in place on
                            // both success paths.
                            MyApplication.getInstance()
                                    .initPayPassword(response.getData()
                                            .getUserId(), response.getData()
                                            .getPayPassword());
                            MyApplication.getInstance()
                                    .initPrivacySettings(response.getData()
                                                    .getUserId(),
                                            settings.getChatSyncTimeLen(),
                                            settings.getIsEncrypt(),
                                            settings.getIsVibration(),
                                            settings.getIsTyping(),
                                            settings.getIsUseGoogleMap(),
                                            settings.getMultipleDevices());
                            AvatarLoader.getInstance()
                                    .onLogin(response.getData()
                                            .getUserId());

                            //判断是否需要短信验证
                            if (response.getData()
                                    .getSmsVerify() == 1) {
                                // When the server sets smsVerify to 1, VerifyPhoneActivity opens
                                // and the method returns before finishOtherActivities, so this
                                // screen stays open behind it.
                                ToastUtils.showShort("需要短信验证");
                                //跳转短信验证页面
                                ActivityUtils.startActivity(VerifyPhoneActivity.class);
                                return;
                            }

                            // With no SMS step required, control moves on to DataDownloadActivity
                            // and this screen closes.
                            finishOtherActivities();
                        } else {
                            String error = response.getResultMsg();
                            if (TextUtils.isEmpty(error)) {
                                error = getString(R.string.login_failed);
                            }
                            ToastUtil.showToast(LoginHistoryActivity.this.mContext, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Transport failures also dismiss the dialog, then show the generic
                        // network error instead of a server message.
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(LoginHistoryActivity.this.mContext);
                    }
                });
    }
}
