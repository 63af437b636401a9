/*
 * Drives the WeChat login and the QQ and WeChat bind screens under Robolectric against one shared
 * in-process backend. Each test seeds users and WeChat auth codes on the server and builds or
 * triggers the SDK answer. It opens the activity that consumes that answer through UiWait, then
 * checks the screen reached and the logins map kept in the server's UserRecord. The server is
 * fetched once per class and reset before every test. The teardown turns off the WeChat-installed
 * flag and clears the QQ account, since both are static SDK settings.
 */
package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import backend.AccountApi;
import backend.BackendServer;
import backend.UserRecord;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.sk.weichat.MyApplication;
import com.sk.weichat.ui.account.DataDownloadActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.littlemask.wxapi.WXEntryActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.SignedIn;
import testing.UiWait;

/**
 * WeChat and the other platforms: logging in with WeChat (the SDK hands the answer to the app's
 * WXEntryActivity), and binding or unbinding QQ and WeChat logins to the signed-in account.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /**
     * One backend shared by every test in the class, so a test cannot assume it starts empty; that
     * is why reset runs before each test.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        // Clears what the previous test seeded, so each test builds its users and codes from an
        // empty state.
        server.reset();
    }

    @After
    public void noWeChat() {
        // These SDK settings are static and outlive the test; resetting them keeps a later test
        // from seeing WeChat as installed or QQ as signed in.
        WXAPIFactory.setWXAppInstalled(false);
        ShareSDK.setAccount(QQ.NAME, null);
    }

    /** WeChat's answer to a login request, as the SDK delivers it to the app's WXEntryActivity. */
    private static Intent weChatAnswer(String code, String state) {
        // A successful auth reply: ERR_OK is what marks it as consent, and code is what the app
        // exchanges with the server for an open id.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        Bundle extras = new Bundle();
        // toBundle writes the response fields as extras, the form the SDK uses on the intent to
        // WXEntryActivity, so the activity parses this as a real answer.
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
    }

    private static void install(String packageName) {
        // Registers the package with the shadow package manager, so code that checks whether the
        // QQ or WeChat app is present finds it installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void weChatLoginOfABoundAccountAndOfANewOne() {
        // Key "2" in logins is the WeChat slot, matching sdk_type 2 checked below. wx-code-1
        // resolves to the open id already bound to Kim; wx-code-2 resolves to one no user holds.
        UserRecord bound = server.state().addUser("86", "13800000041", "secret1", "Kim", 0);
        bound.logins.put("2", "wx-open-1");
        server.api(AccountApi.class).addWeChatCode("wx-code-1", "wx-open-1");
        server.api(AccountApi.class).addWeChatCode("wx-code-2", "wx-open-2");

        // A known open id signs straight in: the entry activity hands off to DataDownloadActivity,
        // the app's self becomes the bound user, and the activity finishes itself.
        WXEntryActivity entry = UiWait.open(WXEntryActivity.class, weChatAnswer("wx-code-1", "login"));
        UiWait.nextStarted(DataDownloadActivity.class);
        assertEquals(bound.userId, MyApplication.getInstance().getCoreManager().getSelf().getUserId());
        assertTrue(entry.isFinishing());

        // An unknown open id cannot sign in, so the flow goes to BindPhoneActivity with the open
        // id and platform type, ready to link them to a phone account.
        UiWait.open(WXEntryActivity.class, weChatAnswer("wx-code-2", "login"));
        Intent bind = UiWait.nextStarted(BindPhoneActivity.class);
        assertEquals("wx-open-2", bind.getStringExtra("openId"));
        assertEquals(2, bind.getIntExtra("sdk_type", 0));
    }

    @Test
    public void qqAndWeChatLoginsAreBoundAndUnbound() throws InterruptedException {
        // Signs in a fresh user and fetches its server record, whose logins map is what the bind
        // and unbind taps change.
        UserRecord user = server.state().user(SignedIn.as(server, "13800000042", "Lee", 1).getUserId());
        BindLoginPlatformActivity platforms = UiWait.open(BindLoginPlatformActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindLoginPlatformActivity.class));
        TextView qq = platforms.findViewById(R.id.tv_bind_qq);
        TextView weChat = platforms.findViewById(R.id.tv_bind_wechat);

        // Binding QQ needs the QQ app to appear installed and a ShareSDK account to authorize. The
        // row's selected state marks it bound, and its text switches to the unbind label.
        install("com.tencent.mobileqq");
        ShareSDK.setAccount(QQ.NAME, "qq-open-9");
        UiWait.tap(qq);
        UiWait.until(qq::isSelected);
        assertEquals("qq-open-9", user.logins.get("1"));
        assertEquals(platforms.getString(R.string.unbind), qq.getText().toString());

        Thread.sleep(1100); // the click filter drops a second tap on the same view within 1 s
        UiWait.tap(qq);
        UiWait.until(() -> !qq.isSelected());
        // With QQ as the only bound platform, an empty map shows the entry under key "1" was
        // removed.
        assertTrue(user.logins.isEmpty());

        // WeChat: the SDK answers the bind request on WXEntryActivity, which hands the open id back
        install("com.tencent.mm");
        WXAPIFactory.setWXAppInstalled(true);
        // The queued response is what the faked WeChat API returns to the next auth request; the
        // server then exchanges wx-code-9 for wx-open-9.
        SendAuth.Resp consent = new SendAuth.Resp();
        consent.errCode = BaseResp.ErrCode.ERR_OK;
        consent.code = "wx-code-9";
        WXAPIFactory.setNextResp(consent);
        server.api(AccountApi.class).addWeChatCode("wx-code-9", "wx-open-9");
        UiWait.tap(weChat);
        // The bind tap starts an intent aimed at the wxapi entry activity with the response in its
        // extras. Opening WXEntryActivity with those extras completes the round trip the real SDK
        // would make.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(answer.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        UiWait.open(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(answer.getExtras()));
        // The WeChat row turns selected only after the entry activity has handed the open id back
        // and the server has stored it under key "2".
        UiWait.until(weChat::isSelected);
        assertEquals("wx-open-9", user.logins.get("2"));
    }
}
