/*
 * Lets the logged-in user link or unlink QQ, WeChat and Weibo sign-in on their account, using type
 * codes 1, 2 and 4 for them in every request and response handled here. afterInitView asks the
 * server which types are already bound and marks their views. A tap then either unbinds, if the
 * view is selected, or starts third-party authorization. QQ and Weibo go through ShareSDK and come
 * back in onComplete, while the WeChat result arrives as a StringHolder on the default EventBus,
 * which onBindEvent binds.
 */
package org.lornelia.MIAN.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.noober.background.view.BLTextView;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.BindInfo;
import org.lornelia.MIAN.holders.StringHolder;

import app.http.HttpClientManager;
import app.http.callback.HttpCallback;
import app.http.callback.ListCallback;
import app.http.response.HttpResponse;
import app.http.response.ListResponse;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * 绑定第三方登录平台
 */
public class BindLoginPlatformActivity extends BaseTitleActivity implements View.OnClickListener, PlatformActionListener {
    /**
     * Static join point describing onClick; it is built once in the static block and reused by
     * every onClick call to create that click's join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("BindLoginPlatformActivity.java", BindLoginPlatformActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.ui.BindLoginPlatformActivity", "android.view.View", "view", "", "void"), 74);
    }

    /**
     * The three bind buttons. Each one's selected flag means its platform is currently bound, and
     * updateBindState keeps its label in step with that flag.
     */
    private BLTextView qqBindView;
    private BLTextView wechatBindView;
    private BLTextView weiboBindView;
    /**
     * WeChat API handle, created and registered in initView and used by onViewClick to send the
     * WeChat authorization request.
     */
    private IWXAPI wxApi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_login_platform;
    }

    @Override
    protected void initView() {
        titleCenterText.setText(getString(R.string.bind_login_platform));
        wechatBindView = (BLTextView) findViewById(R.id.tv_bind_wechat);
        wechatBindView.setOnClickListener(this);
        qqBindView = (BLTextView) findViewById(R.id.tv_bind_qq);
        qqBindView.setOnClickListener(this);
        weiboBindView = (BLTextView) findViewById(R.id.tv_bind_weibo);
        weiboBindView.setOnClickListener(this);

        // The app id is registered with the WeChat API here, before onViewClick can call sendReq
        // for the bind request.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Registered here and unregistered in onDestroy so onBindEvent can receive the WeChat
        // login info; the check avoids a second register call, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks go through ClickFilterAspect.aroundClick with a closure wrapping this activity,
        // the view and a join point built from clickJoinPoint; the handling itself is in
        // onViewClick, reached through the static handleClick.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickFilterAspect.aspectOf().aroundClick(new BindLoginPlatformClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static entry that forwards the click to the instance's onViewClick; the join point argument
     * is not used.
     */
    static final void handleClick(BindLoginPlatformActivity activity, View view, JoinPoint joinPoint) {
        activity.onViewClick(view);
    }

    /**
     * A selected view means its platform is bound, so the tap unbinds it with that platform's type
     * code. An unselected view starts authorization, and the bind happens later when the
     * platform's result comes back.
     */
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bind_wechat:
                if (view.isSelected()) {
                    unbindAccount(2);
                } else {
                    // WeChat authorization needs the WeChat app, so the tap stops with a toast
                    // when its package is not installed.
                    if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                        ToastUtil.showToast(context, "该应用未安装");
                        return;
                    }

                    // Nothing is bound at this point; the bind with type 2 is done in onBindEvent
                    // once a StringHolder with the login info is posted.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "we_chat_bind";
                    wxApi.sendReq(req);
                }
                break;

            case R.id.tv_bind_qq:
                if (view.isSelected()) {
                    unbindAccount(1);
                } else {
                    authorizePlatform(QQ.NAME);
                }
                break;

            case R.id.tv_bind_weibo:
                if (view.isSelected()) {
                    unbindAccount(4);
                } else {
                    authorizePlatform(SinaWeibo.NAME);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Maps the platform name to its app package and authorizes through ShareSDK. For Weibo the
     * short-circuit skips the install check, so its null package name is never passed to
     * isAppInstalled, while QQ requires its app. Results reach onComplete, onCancel or onError on
     * this activity.
     */
    private void authorizePlatform(String platformName) {
        String packageName = null;
        if (Wechat.NAME.equals(platformName)) {
            packageName = "com.tencent.mm";
        } else if (QQ.NAME.equals(platformName)) {
            packageName = "com.tencent.mobileqq";
        }

        if (SinaWeibo.NAME.equals(platformName) || AppUtils.isAppInstalled(packageName)) {
            Platform platform = ShareSDK.getPlatform(platformName);
            platform.SSOSetting(true);
            platform.setPlatformActionListener(this);

            //If the app has authorized before, you can remove authorize
            if (platform.isAuthValid()) {
                // Clearing a still-valid earlier authorization makes showUser go through a new
                // authorization instead of reusing the cached account.
                platform.removeAccount(true);
            }
            // Passing null asks for the authorized user's own info; on success onComplete receives
            // the platform, whose stored user id becomes the login info.
            platform.showUser(null);
        } else {
            ToastUtil.showToast(context, "该应用未安装");
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.showShort("授权登录取消");
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only action code 8 leads to a bind, and any other completed action is ignored. The
        // platform's stored user id is sent as the login info, with type 1 for QQ and type 4 for
        // Weibo.
        if (i == 8) {
            if (platform.getName().equals(QQ.NAME)) {
                // bindAccount shows a dialog and its response updates views, so the call is posted
                // to the UI thread rather than run on the listener's calling thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindAccount(1, platform.getDb().getUserId());
                    }
                });
            } else if (platform.getName().equals(SinaWeibo.NAME)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindAccount(4, platform.getDb().getUserId());
                    }
                });
            }
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The failure toast carries the throwable's message, and the bind state is left unchanged.
        ToastUtils.showShort("授权登录失败,原因：" + throwable.getMessage());
    }

    @Override
    protected void afterInitView() {
        // The dialog opened here is closed in both callbacks below, whether the result is success,
        // a failure code or a network error.
        LoadingDialog.showLoading(this);
        // 从服务器请求绑定的第三方登录平台信息
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().bindInfoListUrl)
                .params(params)
                .build()
                .execute(new ListCallback<BindInfo>(BindInfo.class) {
                    @Override
                    public void onResponse(ListResponse<BindInfo> listResponse) {
                        LoadingDialog.dismissLoading();
                        if (listResponse.getResultCode() == 1) {
                            List<BindInfo> bindInfos = listResponse.getData();
                            // Only entries with type 1, 2 or 4 and non-empty login info mark a
                            // view as bound. Views are never reset to unbound here, so a type
                            // missing from the list keeps its initial state.
                            if (bindInfos != null) {
                                for (BindInfo info : bindInfos) {
                                    if (info.getType() == 1 && !TextUtils.isEmpty(info.getLoginInfo())) {
                                        updateBindState(qqBindView, true);
                                    } else if (info.getType() == 2 && !TextUtils.isEmpty(info.getLoginInfo())) {
                                        updateBindState(wechatBindView, true);
                                    } else if (info.getType() == 4 && !TextUtils.isEmpty(info.getLoginInfo())) {
                                        updateBindState(weiboBindView, true);
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showShort(listResponse.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.showRequestError(BindLoginPlatformActivity.this);
                    }
                });
    }

    /**
     * Sends one platform's login info to the bind endpoint. On result code 1 the view for type 1,
     * 2 or 4 is marked bound; any other code shows the server message and leaves the state
     * unchanged. Called from onComplete for QQ and Weibo and from onBindEvent for WeChat.
     */
    private void bindAccount(int type, final String loginInfo) {
        LoadingDialog.showLoading(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", String.valueOf(type));
        params.put("loginInfo", loginInfo);
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().bindLoginUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> voidHttpResponse) {
                        LoadingDialog.dismissLoading();
                        if (voidHttpResponse.getResultCode() == 1) {
                            if (type == 1) {
                                updateBindState(qqBindView, true);
                            } else if (type == 2) {
                                updateBindState(wechatBindView, true);
                            } else if (type == 4) {
                                updateBindState(weiboBindView, true);
                            }
                        } else {
                            ToastUtils.showShort(voidHttpResponse.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.showRequestError(BindLoginPlatformActivity.this);
                    }
                });

    }

    /**
     * Works like bindAccount but sends no login info: the server gets only the type to unlink, and
     * only result code 1 turns the matching view back to unbound.
     */
    private void unbindAccount(final int type) {
        LoadingDialog.showLoading(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", String.valueOf(type));
        HttpClientManager.newRequestBuilder()
                .url(coreManager.getConfig().unbindLoginUrl)
                .params(params)
                .build()
                .execute(new HttpCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(HttpResponse<Void> voidHttpResponse) {
                        LoadingDialog.dismissLoading();
                        if (voidHttpResponse.getResultCode() == 1) {
                            if (type == 1) {
                                updateBindState(qqBindView, false);
                            } else if (type == 2) {
                                updateBindState(wechatBindView, false);
                            } else if (type == 4) {
                                updateBindState(weiboBindView, false);
                            }
                        } else {
                            ToastUtils.showShort(voidHttpResponse.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissLoading();
                        ToastUtil.showRequestError(BindLoginPlatformActivity.this);
                    }
                });
    }

    /**
     * onViewClick reads the selected flag to choose between bind and unbind, so the flag and the
     * label must be changed together here.
     */
    private void updateBindState(TextView view, boolean bindFlag) {
        view.setSelected(bindFlag);
        view.setText(bindFlag ? getString(R.string.unbind) : getString(R.string.to_bind));
    }

    /**
     * While this activity is registered, any StringHolder posted on the default EventBus is taken
     * as WeChat login info and bound with type 2 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onBindEvent(StringHolder stringHolder) {
        bindAccount(2, stringHolder.getValue());
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops onBindEvent from being called once the activity is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
