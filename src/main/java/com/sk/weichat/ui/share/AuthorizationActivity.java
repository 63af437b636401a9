/*
 * Shows the requesting app's icon and name, taken from a JSON share payload, and on the login
 * button sends the current account's avatar URL, nickname, sex and birthday as JSON to the app
 * that started the screen. onCreate parses the payload and checks the login state first. If a
 * fresh login is needed, it opens the login history screen and closes without building any views.
 * The payload is also kept in AudioPlayer's static field, which onCreate reads back when it has no
 * intent.
 */
package com.sk.weichat.ui.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.bean.SKLoginBean;
import com.sk.weichat.bean.SKLoginResultBean;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.helper.NetworkHelper;
import com.sk.weichat.ui.account.LoginHistoryActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PreferenceUtil;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.AudioPlayer;

public class AuthorizationActivity extends BaseActivity {
    /**
     * Parsed from the share payload in onCreate; initView reads the icon and name from it, so it
     * must be set before initView runs.
     */
    private SKLoginBean loginBean;
    private boolean needsLogin;        // Whether the user has to log in again
    private String shareContent;

    public AuthorizationActivity() {
        noLoginRequired();
    }

    private void initView() {
        //  app图标
        ImageView appIconIv = (ImageView) findViewById(R.id.app_icon_iv);
        AvatarLoader.getInstance().displayImage(this, loginBean.getAppIcon(), appIconIv);
        // app名称
        TextView appNameIv = (TextView) findViewById(R.id.app_name_tv);
        appNameIv.setText(loginBean.getAppName());

        // 授权登录按钮
        findViewById(R.id.login_btn).setOnClickListener(new LoginClickListener(this));
    }

    private void initTitleBar() {
        // Hides the action bar and turns the left title text into a Close button in place of the
        // back icon.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setVisibility(View.GONE);
        TextView titleLeftTv = (TextView) findViewById(R.id.tv_title_left);
        titleLeftTv.setText(getString(R.string.close));
        titleLeftTv.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Called through the LoginClickListener wired in initView; sending the result also finishes
     * the activity.
     */
    final void onLoginClick() {
        sendAuthorizationResult();
    }

    private void sendAuthorizationResult() {
        SKLoginResultBean resultBean = new SKLoginResultBean();
        // 头像
        String avatarUrl = AvatarLoader.getAvatarUrl(coreManager.getSelf().getUserId(), true);
        resultBean.setAvatarUrl(avatarUrl);
        // 昵称
        resultBean.setNickName(coreManager.getSelf().getNickName());
        // 性别
        resultBean.setSex(coreManager.getSelf().getSex());
        // 生日
        resultBean.setBirthday(coreManager.getSelf().getBirthday());

        String loginResult = JSON.toJSONString(resultBean);
        Intent intent = new Intent("android.intent.action.SK_Authorization");
        intent.putExtra("extra_authorization_result", loginResult);
        // Only the app that asked for the login (the one that started this screen) gets the
        // account's details; an unknown caller gets nothing.
        Uri requester = getReferrer();
        // With no referrer no broadcast is sent, but the screen still finishes.
        if (requester != null) {
            // The referrer's host holds the caller's package name, so the broadcast is limited to
            // that package.
            intent.setPackage(requester.getHost());
            sendBroadcast(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_result);
        AudioPlayer.isAuthorization = true;

        if (getIntent() != null) {
            shareContent = getIntent().getStringExtra("extra_share_content");
            AudioPlayer.shareContent = shareContent;
            Log.e("zq", shareContent);
        } else {
            // Falls back to the payload stored by an earlier launch.
            shareContent = AudioPlayer.shareContent;
            Log.e("zq", shareContent);
        }
        loginBean = JSON.parseObject(shareContent, SKLoginBean.class);

        int status = NetworkHelper.getLoginState(mContext, coreManager);  // Determine login status
        // Only statuses 2, 3 and 5 with no stored login conflict leave needsLogin false. For
        // example, status 3 with login_conflict unset shows the screen, while status 1 or 4 always
        // sends the user to log in.
        switch (status) {
            case 1:
                needsLogin = true;
                break;
            case 2:
            case 3:
            case 5:
                if (PreferenceUtil.getBoolean(this, "login_conflict", false)) {
                    needsLogin = true;
                }
                break;
            default:
                needsLogin = true;
                break;
        }

        if (needsLogin) {
            // Re-login
            startActivity(new Intent(mContext, LoginHistoryActivity.class));
            finish();
            return;
        }

        // Views are built only after the login check, since a redirected launch has already
        // finished and returned above.
        initTitleBar();
        initView();
    }

}
