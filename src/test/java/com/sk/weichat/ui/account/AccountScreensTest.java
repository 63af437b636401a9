/*
 * Drives each account screen in Robolectric against one shared local backend. Its state is reset
 * and the client config is installed again before every test, so no test depends on what an
 * earlier one left. Each test seeds a user through SignedIn or the backend state, opens a screen,
 * taps views through UiWait, and then checks the next started activity, a toast, a broadcast or
 * the backend's record. SMS codes are read back from the backend state rather than known in
 * advance. Passwords are compared as digests from BackendState.md5.
 */
package com.sk.weichat.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.BackendState;
import backend.UserRecord;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.ui.share.AuthorizationActivity;
import com.sk.weichat.ui.tool.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.ChooseSexActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testing.SignedIn;
import testing.UiWait;

/**
 * The other account screens: re-login as the cached user, a forgotten password set again by SMS
 * code, the country code picker, signing up with a phone number, the agreement link, and
 * authorising a third-party app with the signed-in account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * One instance is held for the whole class; tests are kept apart by resetting its state, not
     * by starting a new server.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        // Runs before the config is set, so every test starts from the backend's initial users and
        // codes.
        server.reset();
        // the client config as the start screen leaves it
        ConfigBean config = new ConfigBean();
        config.setIsOpenRegister("1");
        // The agreement URL points at the local backend, so the agreement test can compare the
        // opened URL with server.url.
        config.setAgreementUrlLittlemask(server.url("page/agreement"));
        // Set on the application's core manager before any activity is built, because each test
        // creates its screens after this method.
        MyApplication.getInstance().getCoreManager().setClientConfig(config);
    }

    @Test
    public void loginHistoryLogsInAgainAsTheCachedUser() {
        // Caches a signed-in user, so the history screen has someone to show and log in again as.
        SignedIn.as(server, "13800000011", "Dan", 1);
        LoginHistoryActivity history = Robolectric.setupActivity(LoginHistoryActivity.class);
        assertEquals("Dan", ((TextView) history.findViewById(R.id.nick_name_tv)).getText().toString());

        // Forgot password must carry the cached phone number on, so the reset screen opens with
        // that number already filled in.
        UiWait.tap(history.findViewById(R.id.forget_password_btn));
        assertEquals("13800000011", UiWait.nextStarted(FindPwdActivity.class).getStringExtra("register_phone"));
        // The title's right-hand button leaves the history screen for the ordinary login screen.
        UiWait.tap(history.findViewById(R.id.tv_title_right));
        UiWait.nextStarted(LoginActivity.class);

        ((EditText) history.findViewById(R.id.password_edit)).setText(SignedIn.PASSWORD);
        // The right password leads on to data download, and the history screen finishes so Back
        // does not return to it.
        UiWait.tap(history.findViewById(R.id.login_btn));
        UiWait.nextStarted(DataDownloadActivity.class);
        assertTrue(history.isFinishing());
    }

    @Test
    public void forgottenPasswordIsSetAgainWithTheSmsCode() {
        // The user starts with an old password; its stored digest is what must change by the end.
        UserRecord user = server.state().addUser("86", "13800000012", "oldpass1", "Eve", 0);
        // The extras carry the phone and area code as the history screen passes them, and the
        // phone field must come prefilled from them.
        FindPwdActivity find = UiWait.open(FindPwdActivity.class, new Intent(RuntimeEnvironment.getApplication(), FindPwdActivity.class)
                .putExtra("register_phone", "13800000012").putExtra("area_code", "86"));
        assertEquals("13800000012", ((EditText) find.findViewById(R.id.edt_phone_numer)).getText().toString());

        // Asks the backend for a code; the test then reads that code from the backend state
        // instead of from an SMS.
        UiWait.tap(find.findViewById(R.id.tv_send_again));
        UiWait.until(() -> server.state().smsCode("86", "13800000012") != null);
        ((EditText) find.findViewById(R.id.edt_auth_code)).setText(server.state().smsCode("86", "13800000012"));
        ((EditText) find.findViewById(R.id.edt_password)).setText("newpass1");
        ((EditText) find.findViewById(R.id.edt_confirm_password)).setText("newpass2");
        // A confirmation that differs from the new password must be refused with the mismatch
        // toast.
        UiWait.tap(find.findViewById(R.id.tv_confirm));
        UiWait.toast(find.getString(R.string.password_confirm_mismatch));

        ((EditText) find.findViewById(R.id.edt_confirm_password)).setText("newpass1");
        // Without this tap and the pause below, the second tap on confirm would be dropped as a
        // repeat, and the reset would never be sent.
        UiWait.tap(find.findViewById(R.id.edt_password)); // another view between two taps on confirm
        try {
            Thread.sleep(1100); // the click filter drops a second tap on the same view within 1 s
        } catch (InterruptedException e) {
            // The interrupt is turned into a failure so the test never goes on to a tap that the
            // filter might drop.
            throw new AssertionError(e);
        }
        UiWait.tap(find.findViewById(R.id.tv_confirm));
        UiWait.toast(find.getString(R.string.password_reset_success));
        // The backend stores an MD5 digest, so the new password is checked by its digest, not as
        // plain text.
        assertEquals(BackendState.md5("newpass1"), user.passwordDigest);
        assertTrue(find.isFinishing());
    }

    @Test
    public void countryCodeIsPickedFromTheList() {
        // setupActivity runs the screen through create, start and resume, so its views are ready
        // to tap.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // the area code is on the phone and password page, which the account login button opens
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        // The protocol box is ticked first, and the account login button then shows the page that
        // holds the prefix label.
        UiWait.tap(login.findViewById(R.id.btn_account_login));
        UiWait.tap(login.findViewById(R.id.tv_prefix));
        Intent pick = UiWait.nextStarted(SelectPrefixActivity.class);

        SelectPrefixActivity prefixes = UiWait.open(SelectPrefixActivity.class, pick);
        ListView list = prefixes.findViewById(R.id.lv_addr);
        // The full list has ten country codes, and searching by country name narrows it to one
        // row.
        assertEquals(10, list.getAdapter().getCount());
        ((EditText) prefixes.findViewById(R.id.search_edit)).setText("Japan");
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(prefixes.isFinishing());
        // The picker answers with result code 110, and the chosen code comes back as an int extra.
        assertEquals(110, shadowOf(prefixes).getResultCode());
        Intent result = shadowOf(prefixes).getResultIntent();
        assertEquals(81, result.getIntExtra("MOBILE_PREFIX", 0));

        // Hands that same result back to the login screen as if the picker had returned, so the
        // label then shows "+" followed by the code.
        shadowOf(login).receiveResult(pick, 110, result);
        assertEquals("+81", ((TextView) login.findViewById(R.id.tv_prefix)).getText().toString());
    }

    @Test
    public void signUpWithAPhoneNumberGoesOnToChoosingTheSex() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        // The register button is tapped with the protocol box ticked as well.
        UiWait.tap(login.findViewById(R.id.register_account_btn));
        // The intent the login screen started is used to open the real RegisterActivity.
        RegisterActivity register = UiWait.open(RegisterActivity.class, UiWait.nextStarted(RegisterActivity.class));

        ((EditText) register.findViewById(R.id.edt_phone_numer)).setText("13800000013");
        UiWait.tap(register.findViewById(R.id.tv_send_again));
        UiWait.until(() -> server.state().smsCode("86", "13800000013") != null);
        ((EditText) register.findViewById(R.id.edt_auth_code)).setText(server.state().smsCode("86", "13800000013"));
        ((EditText) register.findViewById(R.id.edt_password)).setText("mypass1");
        // A valid code and password lead on to choosing the sex rather than finishing the sign-up
        // here.
        UiWait.tap(register.findViewById(R.id.tv_confirm));

        Intent sex = UiWait.nextStarted(ChooseSexActivity.class);
        // The area code travels under the extra named auth_code, and the password arrives as its
        // MD5 digest.
        assertEquals("86", sex.getStringExtra("auth_code"));
        assertEquals("13800000013", sex.getStringExtra("phone_number"));
        assertEquals(BackendState.md5("mypass1"), sex.getStringExtra("password"));
        // isSmsRegister is a static field, so it is read from the class; an SMS sign-up sets it to
        // 1.
        assertEquals(1, RegisterActivity.isSmsRegister);
        assertTrue(register.isFinishing());
    }

    @Test
    public void agreementLinkOpensTheWebPage() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The protocol box is not ticked here, and the link still opens the agreement URL set in
        // reset.
        UiWait.tap(login.findViewById(R.id.text_yonghuxieyi));
        assertEquals(server.url("page/agreement"), UiWait.nextStarted(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void thirdPartyAppIsAuthorisedWithTheSignedInAccount() throws Exception {
        // its caller is another app
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), AuthorizationActivity.class), 0).exported);
        // The calling app's icon and name arrive as JSON in extra_share_content, and the referrer
        // names the package the answer must go to.
        Intent request = new Intent(RuntimeEnvironment.getApplication(), AuthorizationActivity.class)
                .putExtra("extra_share_content", "{\"appIcon\":\"http://127.0.0.1:1/icon.png\",\"appName\":\"Demo app\"}")
                .putExtra(Intent.EXTRA_REFERRER_NAME, "android-app://com.example.demo");
        // With no one signed in, the request is redirected to the history login, and this screen
        // finishes.
        AuthorizationActivity notLoggedIn = UiWait.open(AuthorizationActivity.class, request);
        UiWait.nextStarted(LoginHistoryActivity.class);
        assertTrue(notLoggedIn.isFinishing());

        // Once a user is signed in, the same request shows the app name taken from the JSON.
        SignedIn.as(server, "13800000014", "Fay", 0);
        AuthorizationActivity authorize = UiWait.open(AuthorizationActivity.class, request);
        assertEquals("Demo app", ((TextView) authorize.findViewById(R.id.app_name_tv)).getText().toString());
        UiWait.tap(authorize.findViewById(R.id.login_btn));

        // The answer is sent as a broadcast, so the last broadcast sent is the one produced by
        // this tap.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent answer = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.SK_Authorization", answer.getAction());
        // The package taken from the referrer limits delivery of the account data to the app that
        // asked.
        assertEquals("only the app that asked gets the account", "com.example.demo", answer.getPackage());
        // The result extra is a JSON object that holds the signed-in user's nickname.
        JSONObject result = JSON.parseObject(answer.getStringExtra("extra_authorization_result"));
        assertEquals("Fay", result.getString("nickName"));
        assertTrue(authorize.isFinishing());
        assertTrue(authorize instanceof Activity);
    }
}
