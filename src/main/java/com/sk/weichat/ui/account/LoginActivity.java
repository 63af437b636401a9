/*
 * Drives the login screen, which has two pages: a chooser with third-party sign-in buttons and a
 * phone/password form. Clicks pass through ClickFilterAspect before dispatchClick routes them by
 * view id. Password login and third-party login each send a form request to a server URL from
 * coreManager's config. Both share one success path: NetworkHelper.saveLoginInfo, pay-password and
 * privacy setup, and AvatarLoader. After that the flow either opens VerifyPhoneActivity or moves
 * on to DataDownloadActivity. Most entry points first require the protocol checkbox to be ticked.
 * An AccountFrozenEvent from EventBus, or a matching server result code, shows the
 * AccountFreezePop.
 */
package com.sk.weichat.ui.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.db.dao.UserCacheManager;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.DeviceInfoUtils;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.SignUtils;
import com.sk.weichat.util.ToastUtil;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.response.HttpResponse;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.event.AccountFrozenEvent;
import org.lornelia.MIAN.ui.BindPhoneActivity;
import org.lornelia.MIAN.ui.VerifyPhoneActivity;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.lornelia.MIAN.view.AccountFreezePop;

/**
 * 登录 注册
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    // 登录界面元素
    private RelativeLayout page1Layout; // 登录方式选择界面
    private LinearLayout page2Layout; // 账号密码登录界面

    private TextView tvPrefix; // 手机号前缀
    private EditText loginPhoneNumberEdt; // 登录输入的手机号
    private EditText loginPasswordEdt; // 密码登录的密码输入框
    private CheckBox protocolCheckBox;
    /**
     * Sent as the "areaCode" request parameter and shown in tvPrefix. It starts at 86 and is
     * replaced only by the prefix picker's result in onActivityResult.
     */
    private int mobilePrefix = 86; // 中国区域号码

    private LinearLayout bottomLoginView;
    private TextView mFeedbackTv;

    /**
     * Built once by the static initializer, before any instance exists. It is reused for every
     * click, so onClick never rebuilds the static join point data.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        initJoinPoints();
    }

    public LoginActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById in it relies on it.
        setContentView(R.layout.activity_login);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        initView();
        // The isRegistered check avoids a second registration if onCreate runs again on the same
        // instance. The matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location tracking is started only when neither latitude nor longitude is positive. If
        // either coordinate already holds a positive value, the helper is left alone on every
        // resume.
        if (!(MyApplication.getInstance().getLocationHelper().getLatitude() > 0.0)
                && !(MyApplication.getInstance().getLocationHelper().getLongitude() > 0.0)) {
            MyApplication.getInstance().getLocationHelper().start();
        }
    }

    @Override
    protected void setupImmersionBar() {
        // This styling (light status text, transparent bar, no system-window fitting) belongs to
        // the chooser page. onBackPressed and the iv_back click restore the same settings when
        // leaving the password page.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarColor(R.color.white)
                .transparentBar()
                .fitsSystemWindows(false)
                .init();
    }

    private void openRegister() {
        // Registration is blocked until the protocol box is ticked. isProtocolUnchecked shows the
        // reminder toast itself.
        if (isProtocolUnchecked()) {
            return;
        }
        Intent intent = new Intent(mContext, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Runs on the main thread, so the popup can be built directly even if the event was posted
     * from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onAccountFrozenEvent(AccountFrozenEvent event) {
        showAccountFrozenPop();
    }

    private void showAccountFrozenPop() {
        new XPopup.Builder(this)
                .asCustom(new AccountFreezePop(this))
                .show();
    }

    /**
     * Returns true when the box is unticked and shows a short toast in that case, so callers only
     * need to return. It is the shared guard for registration, the password page and third-party
     * login.
     */
    private boolean isProtocolUnchecked() {
        if (!protocolCheckBox.isChecked()) {
            ToastUtils.showShort(getString(R.string.check_and_agree));
        }
        return !protocolCheckBox.isChecked();
    }

    private static void initJoinPoints() {
        // Describes onClick's signature to the AspectJ Factory. The resulting static part feeds
        // Factory.makeJP in onClick, so the aspect receives the method, its View argument and the
        // target.
        Factory factory = new Factory("LoginActivity.java", LoginActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.account.LoginActivity", "android.view.View", "v", "", "void"), 210);
    }

    /**
     * 初始化{页面要操作的view}
     */
    private void initView() {
        // page 1
        page1Layout = (RelativeLayout) findViewById(R.id.rl_page1_login);
        page2Layout = (LinearLayout) findViewById(R.id.ll_page2_login);

        tvPrefix = (TextView) findViewById(R.id.tv_prefix);
        tvPrefix.setOnClickListener(this);
        protocolCheckBox = (CheckBox) findViewById(R.id.cb_protocol);
        // Enlarges the checkbox's touch area through its parent's TouchDelegate, so taps near the
        // small box still toggle it.
        addDefaultScreenArea(protocolCheckBox);
        loginPhoneNumberEdt = (EditText) findViewById(R.id.phone_numer_edit);
        loginPasswordEdt = (EditText) findViewById(R.id.password_edit);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_account_login).setOnClickListener(this); // 点击账号登录按钮
        findViewById(R.id.iv_wechat_login).setOnClickListener(this); // 点击微信登录
        findViewById(R.id.iv_qq_login).setOnClickListener(this); // 点击qq登录
        findViewById(R.id.iv_weibo_login).setOnClickListener(this); // 点击微博登录
        findViewById(R.id.text_yonghuxieyi).setOnClickListener(this); // 用户协议
        findViewById(R.id.text_yinsi).setOnClickListener(this); // 隐私协议
        findViewById(R.id.login_btn).setOnClickListener(this); // 点击登录
        Button registerButton = findViewById(R.id.register_account_btn);
        registerButton.setOnClickListener(this); // 注册账号
        // The register button is shown only when the server config has isOpenRegister set;
        // otherwise it is removed from layout with GONE.
        if (coreManager.getConfig().isOpenRegister) {
            registerButton.setVisibility(View.VISIBLE);
        } else {
            registerButton.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_forget_password).setOnClickListener(this); // 忘记密码

        // 意见反馈
        mFeedbackTv = findViewById(R.id.tv_feedback);
        // Builds the feedback text as a localized prefix followed by a clickable contact string.
        // Tapping the contact part copies the same string to the clipboard and toasts a
        // confirmation; the span is styled without an underline.
        SpanUtils.with(mFeedbackTv)
                .append((CharSequence) getString(R.string.feed_back_or_advise))
                .append((CharSequence) "support@app.example")
                .setClickSpan(getResources().getColor(R.color.gay_purple), false, view -> {
                    ClipboardUtils.copyText("support@app.example");
                    ToastUtil.showToast(LoginActivity.this, R.string.copied);
                })
                .create();

        // 反馈文字位于底部登录区域下方时，让底部登录区域排在反馈文字之下
        bottomLoginView = findViewById(R.id.ll_bottom_login_view);
        // Posted so that it runs after layout. Before that, getY returns 0 for both views and the
        // comparison would be meaningless.
        bottomLoginView.post(() -> {
            if (mFeedbackTv.getY() > bottomLoginView.getY()) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomLoginView.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, R.id.tv_feedback);
                bottomLoginView.requestLayout();
            }
        });
    }

    /**
     * DataDownloadActivity is started before the login screens are finished. This way the task
     * always has a live activity while LoginActivity and LoginHistoryActivity are closed.
     */
    private void clearLoginActivities() {
        ActivityUtils.startActivity(DataDownloadActivity.class);

        ActivityUtils.finishActivity(LoginActivity.class);
        ActivityUtils.finishActivity(LoginHistoryActivity.class);
    }

    /**
     * The switch to the password page is gated on the protocol box. The bar is then restyled to
     * dark text on a white bar with system-window fitting, to suit the form.
     */
    private void showPasswordLoginPage() {
        if (isProtocolUnchecked()) {
            return;
        }

        page1Layout.setVisibility(View.GONE);
        page2Layout.setVisibility(View.VISIBLE);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * 通过父view的TouchDelegate扩大指定view的点击区域
     */
    public void addDefaultScreenArea(final View child) {
        // Assumes the child's parent is a View. The cast would fail for a root view whose parent
        // is the ViewRootImpl.
        View parent = (View) child.getParent();
        // Posted to the parent so it runs after layout, once getTop, getWidth and the other
        // geometry calls return real values.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                child.setEnabled(true);
                child.getHitRect(bounds);
                int childTop = child.getTop();
                int childBottom = child.getBottom();
                int childLeft = child.getLeft();
                int childRight = child.getRight();
                int childWidth = child.getWidth();
                int childHeight = child.getHeight();
                // Each edge is pushed out by one full child size, which triples the width and
                // height. Example: a 40x40 box at left 100, top 200 gives a touch rect of left 60,
                // right 180, top 160, bottom 280. The values from getHitRect are fully
                // overwritten.
                bounds.top = childTop - childHeight;
                bounds.bottom = childBottom + childHeight;
                bounds.left = childLeft - childWidth;
                bounds.right = childRight + childWidth;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, child);
                if (View.class.isInstance(child.getParent())) {
                    ((View) child.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 110 is handled, which is the one the prefix picker opened with request
        // 11123 is expected to return. The prefix falls back to 86 when the extra is absent.
        if (resultCode == 110) {
            mobilePrefix = data.getIntExtra("MOBILE_PREFIX", 86);
            tvPrefix.setText("+" + mobilePrefix);
        }
    }

    @Override
    public void onBackPressed() {
        // Zero is View.VISIBLE. When the password page is showing, Back returns to the chooser
        // page and its transparent styling instead of closing the activity.
        if (page2Layout.getVisibility() == 0) {
            page1Layout.setVisibility(View.VISIBLE);
            page2Layout.setVisibility(View.GONE);
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .navigationBarColor(R.color.white)
                    .transparentBar()
                    .fitsSystemWindows(false)
                    .init();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ToastUtils.showShort("授权登录取消");
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Packs this activity, the clicked view and the join point into an OnClickClosure.
        // ClickFilterAspect.aroundClick then decides whether the click proceeds to dispatchClick.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        OnClickClosure closure = new OnClickClosure(new Object[]{this, v, joinPoint});
        aspect.aroundClick(closure.linkClosureAndJoinPoint(69648));
    }

    /**
     * The real click routing, keyed on view id. Protocol checks happen inside the called methods,
     * not here.
     */
    static final void dispatchClick(final LoginActivity activity, View v, JoinPoint jp) {
        switch (v.getId()) {
            case R.id.btn_account_login:
                activity.showPasswordLoginPage(); // 账号登录
                break;
            case R.id.login_btn: // 密码登录
                activity.submitLogin(v);
                break;
            case R.id.register_account_btn:
                activity.openRegister();
                break;
            case R.id.iv_back: // 返回
                // Mirrors onBackPressed for the on-screen back arrow: it shows the chooser again
                // and restores its bar styling.
                activity.page1Layout.setVisibility(View.VISIBLE);
                activity.page2Layout.setVisibility(View.GONE);
                ImmersionBar.with(activity)
                        .statusBarDarkFont(false)
                        .navigationBarColor(R.color.white)
                        .transparentBar()
                        .fitsSystemWindows(false)
                        .init();
                break;
            case R.id.iv_wechat_login:
                activity.loginWithThirdParty(Wechat.NAME);
                break;
            case R.id.iv_qq_login:
                activity.loginWithThirdParty(QQ.NAME);
                break;
            case R.id.iv_weibo_login:
                activity.loginWithThirdParty(SinaWeibo.NAME);
                break;
            case R.id.tv_prefix:
                Intent intent = new Intent(activity, SelectPrefixActivity.class);
                // The request code 11123 is paired with the result code 110 checked in
                // onActivityResult.
                activity.startActivityForResult(intent, 11123);
                break;
            case R.id.text_yonghuxieyi:
                // The agreement and privacy links come from the client config and open in
                // WebViewActivity under the "url" extra.
                activity.openWebPage(activity.coreManager.getClientConfig().getAgreementUrl());
                break;
            case R.id.text_yinsi:
                activity.openWebPage(activity.coreManager.getClientConfig().getPrivacyUrl());
                break;
            case R.id.tv_forget_password:
                activity.startActivity(new Intent(activity.mContext, FindPwdActivity.class));
            default:
                break;
        }
    }

    // 第三方登录回调
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only action 8 is handled. QQ maps to login type 1 and SinaWeibo to type 4, matching
        // loginByOpenId's type parameter; completions from any other platform are ignored.
        // runOnUiThread makes sure the dialog and request start on the main thread, whatever
        // thread delivers the callback.
        if (action == 8) { // 获取用户信息
            if (platform.getName().equals(QQ.NAME)) {
                runOnUiThread(() -> loginByOpenId(1, platform.getDb().getUserId()));
            } else if (platform.getName().equals(SinaWeibo.NAME)) {
                runOnUiThread(() -> loginByOpenId(4, platform.getDb().getUserId()));
            }
        }
    }

    // 授权登录出错回调
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Shows the throwable's message in the toast; that part reads "null" when the throwable
        // has no message.
        ToastUtils.showShort("授权登录失败,原因：" + throwable.getMessage());
    }

    /**
     * 提交账号密码登录请求
     */
    private void submitLogin(View v) {
        // The keyboard is hidden first, so the loading dialog and toasts are not covered by it.
        hideShowKeyboard(v);

        // Both inputs are trimmed, so an entry of only spaces counts as empty and is rejected by
        // the checks below.
        final String phoneNumber = loginPhoneNumberEdt.getText().toString().trim();
        final String password = loginPasswordEdt.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNumber)) { // 检查手机号码输入是否正确
            Toast.makeText(mContext, LocaleStrings.get("JX_InputPhone"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) { // 检查密码输入是否正确
            Toast.makeText(mContext, LocaleStrings.get("JX_InputPassWord"), Toast.LENGTH_SHORT).show();
            return;
        }

        // 对密码进行加密
        final String md5password = SignUtils.sign(password);
        final String md5PhoneNumber = SignUtils.sign(phoneNumber);

        LoadingDialog.show(this);

        Map<String, String> params = new HashMap<>();
        params.put("telephone", md5PhoneNumber);
        params.put("areaCode", String.valueOf(this.mobilePrefix));
        params.put("password", md5password);
        params.put("xmppVersion", "1");
        params.put("model", DeviceInfoUtils.getModel());
        params.put("osVersion", DeviceInfoUtils.getOsVersion());
        params.put("serial", DeviceInfoUtils.getSerial());
        // The "area" parameter is sent only in cluster mode, and only when a non-empty
        // "cluster_area" preference has been stored.
        if (MyApplication.isCluster) {
            String str = PreferenceUtil.getString(this, "cluster_area");
            if (!TextUtils.isEmpty(str)) {
                params.put("area", str);
            }
        }
        List<User> userCacheList = UserCacheManager.getInstance().getAllUsers();
        // When more than three users are cached, their ids are sent as a comma-separated list.
        // Example: ids a, b, c, d build ",a,b,c,d", and replaceFirst removes the leading comma to
        // give "a,b,c,d". The "," is a literal regex.
        if (userCacheList.size() > 3) {
            StringBuilder builder = new StringBuilder();
            for (User u : userCacheList) {
                builder.append(",");
                builder.append(u.getUserId());
            }
            params.put("userIds", builder.toString().replaceFirst(",", ""));
        }

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().loginUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(HttpResponse<LoginRegisterResult> response) {
                        LoadingDialog.dismiss();
                        if (response == null) {
                            ToastUtil.showErrorData(mContext);
                            return;
                        }
                        // An account-frozen result code stops processing here and shows the freeze
                        // popup instead of a toast.
                        if (response.getResultCode() == 1040304) {
                            showAccountFrozenPop();
                            return;
                        }
                        boolean saveLoginUserInfo = false;
                        if (response.getResultCode() == 1 && response.getData() != null) {
                            // The device already holds more than three cached users and this user
                            // id is not among them, so the server result is overridden to require
                            // SMS verification. A server value of 1 is never lowered.
                            if (response.getData().getSmsVerify() != 1) {
                                List<User> cachedUserList = UserCacheManager.getInstance().getAllUsers();
                                User user = UserCacheManager.getInstance().getUser(response.getData().getUserId());
                                if (cachedUserList.size() > 3 && user == null) {
                                    response.getData().setSmsVerify(1);
                                }
                            }
                            // saveLoginInfo runs only for result code 1 with data present. Any
                            // other result leaves saveLoginUserInfo false and falls through to the
                            // error toast.
                            saveLoginUserInfo = NetworkHelper.saveLoginInfo(mContext, coreManager, phoneNumber, md5password, response);
                        }
                        if (saveLoginUserInfo) {
                            // The prefix is stored under the key "areCode", exactly as spelled.
                            // Anything reading it must use the same key.
                            PreferenceUtil.putInt(LoginActivity.this, "areCode", mobilePrefix);
                            LoginRegisterResult.Settings settings = response.getData().getSettings();
                            // 登录成功后就设置用户的支付密码
                            MyApplication.getInstance().initPayPassword(response.getData().getUserId(), response.getData().getPayPassword());
                            // Assumes getSettings is non-null on a successful save; every setting
                            // passed here is read from it.
                            MyApplication.getInstance().initPrivacySettings(response.getData().getUserId(), settings.getChatSyncTimeLen(), settings
                                    .getIsEncrypt(), settings.getIsVibration(), settings.getIsTyping(), settings
                                    .getIsUseGoogleMap(), settings.getMultipleDevices());
                            AvatarLoader.getInstance().onLogin(response.getData().getUserId());
                            // A value of 1 sends the user to VerifyPhoneActivity and leaves this
                            // screen open. Any other value finishes the login screens through
                            // clearLoginActivities.
                            if (response.getData().getSmsVerify() == 1) { // 0：不需要手机验证码
                                // 1：需要手机验证码进行二次验证
                                ToastUtils.showShort("需要短信验证");
                                ActivityUtils.startActivity(VerifyPhoneActivity.class);
                            } else {
                                clearLoginActivities();
                            }
                        } else {
                            // The server's resultMsg is preferred, and the local failed-save
                            // string is used only when resultMsg is empty.
                            String msg = getString(R.string.failed_save_user_data);
                            if (!TextUtils.isEmpty(response.getResultMsg())) {
                                msg = response.getResultMsg();
                            }
                            ToastUtil.showToast(mContext, msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A transport failure only dismisses the dialog and shows the
                        // network-error toast. The inputs stay in place for a retry.
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * 发起第三方登录
     */
    private void loginWithThirdParty(String sdkName) {
        if (isProtocolUnchecked()) {
            return;
        }

        // Only two platform names map to an installed-app check. SinaWeibo skips that check
        // because of the short-circuit, so its null packageName is never passed to isAppInstalled.
        String packageName = null;
        if (Wechat.NAME.equals(sdkName)) {
            packageName = "com.tencent.mm";
        } else if (QQ.NAME.equals(sdkName)) {
            packageName = "com.tencent.mobileqq";
        }
        if (SinaWeibo.NAME.equals(sdkName) || AppUtils.isAppInstalled(packageName)) {
            Platform qzone = ShareSDK.getPlatform(sdkName);
            qzone.SSOSetting(true);
            qzone.setPlatformActionListener(this);
            // Any still-valid authorization is removed first, so showUser always goes through a
            // fresh authorization. Its result arrives in onComplete, onError or onCancel on this
            // activity.
            if (qzone.isAuthValid()) {
                qzone.removeAccount(true);
            }
            qzone.showUser(null);// 授权并获取用户信息
        } else {
            ToastUtil.showToast(mContext, "该应用未安装");
        }
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 根据openId自动登录Server
     *
     * @param type 第三方平台类型：1 QQ，4 微博
     * @param openId 用户的OpenId
     */
    private void loginByOpenId(final int type, final String openId) {
        // Unlike the password flow, there is no protocol or input check here. The openId is sent
        // as "loginInfo" together with the app's package name as "appId".
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("grant_type", "client_credentials");
        params.put("loginInfo", openId);
        params.put("xmppVersion", "1");
        params.put("model", DeviceInfoUtils.getModel());
        params.put("osVersion", DeviceInfoUtils.getOsVersion());
        params.put("appId", getPackageName());
        params.put("serial", DeviceInfoUtils.getSerial());

        if (MyApplication.isCluster) {
            String str = PreferenceUtil.getString(this, "cluster_area");
            if (!TextUtils.isEmpty(str)) {
                params.put("area", str);
            }
        }

        LoadingDialog.show(this);

        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().sdkLoginUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(HttpResponse<LoginRegisterResult> response) {
                        LoadingDialog.dismiss();
                        if (response == null) {
                            ToastUtil.showErrorData(mContext);
                            return;
                        }

                        if (response.getResultCode() == 1) {
                            // saveLoginInfo is given the telephone and password returned by the
                            // server, because this flow has no local credentials.
                            boolean saveLoginUserInfo = NetworkHelper.saveLoginInfo(LoginActivity.this.mContext, coreManager, response.getData().getTelephone(), response
                                    .getData().getPassword(), response);
                            if (saveLoginUserInfo) {
                                LoginRegisterResult.Settings settings = response.getData().getSettings();
                                // 登录成功后就设置用户的支付密码
                                MyApplication.getInstance().initPayPassword(response.getData().getUserId(), response.getData().getPayPassword());
                                MyApplication.getInstance().initPrivacySettings(response.getData().getUserId(), settings.getChatSyncTimeLen(),
                                        settings.getIsEncrypt(), settings.getIsVibration(), settings.getIsTyping(),
                                        settings.getIsUseGoogleMap(), settings.getMultipleDevices());
                                AvatarLoader.getInstance().onLogin(response.getData().getUserId());

                                if (response.getData().getSmsVerify() == 1) { // 0：不需要手机验证码
                                    // 1：需要手机验证码进行二次验证
                                    ToastUtils.showShort("需要短信验证");
                                    ActivityUtils.startActivity(VerifyPhoneActivity.class);
                                } else {
                                    clearLoginActivities();
                                }
                            } else {
                                ToastUtil.showToast(LoginActivity.this.mContext, "用户资料保存失败");
                            }
                        } else if (response.getResultCode() == 1040305) {
                            ToastUtil.showToast(LoginActivity.this.mContext, response.getResultMsg());
                            // 跳转到绑定手机号页面
                            Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                            intent.putExtra("openId", openId);
                            intent.putExtra("sdk_type", type);
                            startActivity(intent);
                            finish();
                        } else if (response.getResultCode() == 1040304) {
                            showAccountFrozenPop();
                        } else {
                            ToastUtil.showToast(LoginActivity.this.mContext, response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The loading dialog must be dismissed here as well, or it would stay on
                        // screen after a failed request.
                        LoadingDialog.dismiss();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
