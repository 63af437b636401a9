/*
 * Drives the login and phone-change screens against the shared backend, reading each SMS code
 * straight from the backend state instead of a phone. The backend is fetched once for the class
 * and reset before every test, so users and codes never carry over. The login test seeds a user
 * known only on another device, logs in through the UI and expects the verify screen and then the
 * data download. The change test signs in, checks the old number, submits the new number with its
 * code and the password, and checks that the backend and the app both hold the new number.
 */
package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.BackendServer;
import backend.UserRecord;

import com.sk.weichat.MyApplication;
import com.sk.weichat.ui.account.DataDownloadActivity;
import com.sk.weichat.ui.account.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.SignedIn;
import testing.UiWait;

/**
 * The SMS check: a login from a device the account has not been checked on passes it before the
 * data download; changing the bound phone checks the old phone, then moves the account to the new.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCheckTest {
    /**
     * One instance for the whole class; only its state is cleared between tests.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        // Runs before each test, so a user or SMS code made by one test is gone for the next.
        server.reset();
    }

    /**
     * Taps resend, waits until the backend has a code for this number under country code 86, types
     * that exact code and taps next. Reading before the code exists would type null.
     */
    private static void enterCode(VerifyPhoneActivity verify, String phone) {
        UiWait.tap(verify.findViewById(R.id.send_again_btn));
        UiWait.until(() -> server.state().smsCode("86", phone) != null);
        ((EditText) verify.findViewById(R.id.auth_code_edit)).setText(server.state().smsCode("86", phone));
        UiWait.tap(verify.findViewById(R.id.tv_next_step));
    }

    @Test
    public void loginOnANewDevicePassesTheSmsCheck() {
        UserRecord user = server.state().addUser("86", "13800000031", "secret1", "Ivy", 0);
        // The account's serial list now holds only a device other than this one, which is what
        // makes the login go through the SMS check.
        user.serials.add("another-device");

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        // Tapped before the fields are typed, so the number and password go into the account-login
        // form.
        UiWait.tap(login.findViewById(R.id.btn_account_login));
        ((EditText) login.findViewById(R.id.phone_numer_edit)).setText("13800000031");
        ((EditText) login.findViewById(R.id.password_edit)).setText("secret1");
        UiWait.tap(login.findViewById(R.id.login_btn));

        VerifyPhoneActivity verify = UiWait.open(VerifyPhoneActivity.class, UiWait.nextStarted(VerifyPhoneActivity.class));
        // The verify screen opens with the number that just logged in already filled in.
        assertEquals("13800000031", ((EditText) verify.findViewById(R.id.phone_numer_edit)).getText().toString());
        enterCode(verify, "13800000031");

        UiWait.nextStarted(DataDownloadActivity.class);
        UiWait.toast("验证通过");
        // A passed check leaves the flag at 0 in the backend record and in the app's own copy of
        // the signed-in user.
        assertEquals(0, user.smsVerify);
        assertEquals(0, MyApplication.getInstance().getCoreManager().getSelf().getSmsVerify());
    }

    @Test
    public void boundPhoneIsChangedAfterTheOldOneIsChecked() {
        SignedIn.as(server, "13800000032", "Jay", 1);
        // The IS_VERIFY_OLD_PHONE extra opens the verify screen for the current number; passing it
        // leads to the update screen, not to the data download.
        VerifyPhoneActivity verifyOld = UiWait.open(VerifyPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifyPhoneActivity.class).putExtra("IS_VERIFY_OLD_PHONE", true));
        enterCode(verifyOld, "13800000032");

        UpdatePhoneActivity update = UiWait.open(UpdatePhoneActivity.class, UiWait.nextStarted(UpdatePhoneActivity.class));
        ((EditText) update.findViewById(R.id.phone_numer_edit)).setText("13800000033");
        UiWait.tap(update.findViewById(R.id.send_again_btn));
        UiWait.until(() -> server.state().smsCode("86", "13800000033") != null);
        ((EditText) update.findViewById(R.id.auth_code_edit)).setText(server.state().smsCode("86", "13800000033"));
        ((EditText) update.findViewById(R.id.password_edit)).setText(SignedIn.PASSWORD);
        UiWait.tap(update.findViewById(R.id.tv_reset_pwd));

        // The update screen finishing is the sign that the change went through, so the backend is
        // read only after it.
        UiWait.until(update::isFinishing);
        UserRecord user = server.state().userByPhone("86", "13800000033");
        assertEquals("Jay", user.nickName());
        assertEquals("13800000033", MyApplication.getInstance().getCoreManager().getSelf().getTelephone());
        // No user is found under the old number, so the account moved instead of being copied.
        assertTrue(server.state().userByPhone("86", "13800000032") == null);
    }
}
