/*
 * Drives the login screen against the shared test backend, which is reset before each test, with
 * users added to its state as phone records holding a password and a nickname. passwordPage opens
 * the login screen, ticks the protocol box, opens the phone-and-password page and types both
 * fields. Most tests then tap login and follow what starts through UiWait. The QQ test sets a
 * ShareSDK account and installs the QQ package, and noQqAccount clears that account after every
 * test so it never leaks into the next one.
 */
package com.sk.weichat.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.BackendServer;
import backend.UserRecord;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.sk.weichat.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BindPhoneActivity;
import org.lornelia.MIAN.ui.MainActivity;
import org.lornelia.MIAN.view.AccountFreezePop;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.UiWait;

import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in on the login screen: with phone and password to the data download and the main
 * screen; the input checks and a wrong password; a frozen account's notice; QQ login of an account
 * not bound yet, which goes on to binding a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
    }

    @After
    public void noQqAccount() {
        ShareSDK.setAccount(QQ.NAME, null);
    }

    /**
     * The box must be ticked before the account login button opens the page. The fields are only
     * filled in, so the caller decides when to tap login.
     */
    private static LoginActivity passwordPage(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        UiWait.tap(login.findViewById(R.id.btn_account_login));
        ((EditText) login.findViewById(R.id.phone_numer_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        return login;
    }

    @Test
    public void phoneLoginReachesDataDownloadThenMainScreen() {
        UserRecord user = server.state().addUser("86", "13800000001", "secret1", "Ann", 0);
        // cityId is set only in the profile, so it reaches the device only if the data download
        // fetches that profile.
        user.profile.put("cityId", 440100);

        LoginActivity login = passwordPage("13800000001", "secret1");
        UiWait.tap(login.findViewById(R.id.login_btn));

        // Login saves the user as self before data download opens; the download screen then starts
        // the main screen and closes.
        Intent download = UiWait.nextStarted(DataDownloadActivity.class);
        assertEquals(user.userId, MyApplication.getInstance().getCoreManager().getSelf().getUserId());
        DataDownloadActivity loading = UiWait.open(DataDownloadActivity.class, download);
        Intent main = UiWait.nextStarted(MainActivity.class);
        assertTrue(loading.isFinishing());
        // the own profile the login answer lacks is on the device now
        assertEquals(440100, MyApplication.getInstance().getCoreManager().getSelf().getCityId());
        assertFalse(UiWait.open(MainActivity.class, main).isFinishing());
    }

    @Test
    public void inputChecksAndWrongPassword() {
        server.state().addUser("86", "13800000002", "secret1", "Bob", 1);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // With the box unticked, the account login button only toasts the check_and_agree text.
        UiWait.tap(login.findViewById(R.id.btn_account_login));
        assertEquals(login.getString(R.string.check_and_agree), ShadowToast.getTextOfLatestToast());

        // the toasts show their words, not the keys that the code looks them up by
        login = passwordPage("", "secret1");
        UiWait.tap(login.findViewById(R.id.login_btn));
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
        login = passwordPage("13800000002", "");
        UiWait.tap(login.findViewById(R.id.login_btn));
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());

        login = passwordPage("13800000002", "wrong-pw");
        UiWait.tap(login.findViewById(R.id.login_btn));
        // Besides the toast, the failed login leaves no user saved as self.
        UiWait.toast("Wrong password");
        assertEquals(null, MyApplication.getInstance().getCoreManager().getSelf());
    }

    @Test
    public void frozenAccountShowsTheFreezeNotice() {
        UserRecord user = server.state().addUser("86", "13800000003", "secret1", "Cat", 0);
        // The account is frozen on the backend, so even the correct password is answered with the
        // freeze notice instead of a login.
        server.state().freeze(user.userId, true);

        LoginActivity login = passwordPage("13800000003", "secret1");
        UiWait.tap(login.findViewById(R.id.login_btn));

        // The notice is found by searching the showing dialog's view tree for an AccountFreezePop,
        // retrying until it appears.
        UiWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && containsFreezePop(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /**
     * This is a depth-first search. It returns true at the first view that is an AccountFreezePop
     * and descends into every ViewGroup child in order. It returns false only after the whole tree
     * is walked without finding one.
     */
    private static boolean containsFreezePop(android.view.View view) {
        if (view instanceof AccountFreezePop) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsFreezePop(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void qqLoginOfAnUnboundAccountGoesToBindPhone() {
        // The QQ package is installed so the QQ button gets past the installed check, and the
        // ShareSDK account supplies the open id qq-open-1.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        ShareSDK.setAccount(QQ.NAME, "qq-open-1");

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        UiWait.tap(login.findViewById(R.id.iv_qq_login));

        // No backend account is bound to that open id, so login goes on to binding a phone and
        // closes the login screen. The open id and an sdk_type of 1 are handed on.
        Intent bind = UiWait.nextStarted(BindPhoneActivity.class);
        assertEquals("qq-open-1", bind.getStringExtra("openId"));
        assertEquals(1, bind.getIntExtra("sdk_type", 0));
        assertTrue(login.isFinishing());
    }
}
