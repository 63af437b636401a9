/*
 * Drives the sign-up screens after the phone step one at a time. Each screen opens with the extras
 * the previous one would pass, and the test checks the extras of the next screen it starts.
 * signUpExtras builds the common set: country code 86, the number and the MD5 digest of the
 * password, matching what the bind test shows ChooseSexActivity receiving. The app's click filter
 * drops a second tap on one view within a second, so pause sleeps past it. latestPopup and pick
 * drive the app's popup pickers, and the last test fills the whole profile and checks the backend
 * user it registers.
 */
package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.AccountApi;
import backend.BackendServer;
import backend.BackendState;
import backend.UploadApi;
import backend.UserRecord;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sk.weichat.ui.account.DataDownloadActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testing.UiWait;

/**
 * Signing up after the phone step: binding a phone after a third-party login, choosing the sex, a
 * man's invite code (checked, or applied for), and completing the profile, which registers.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * One instance for the whole class; reset before each test so no user or invite code carries
     * over.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
    }

    /**
     * The password is passed as its digest, as the earlier steps forward it, so later checks
     * compare digests.
     */
    private static Intent signUpExtras(Class<? extends Activity> screen, String phone) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("auth_code", "86")
                .putExtra("phone_number", phone).putExtra("password", BackendState.md5("mypass1"));
    }

    private static void pause() {
        try {
            Thread.sleep(1100); // the click filter drops a second tap on the same view within 1 s
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of letting it go on without the wait.
            throw new AssertionError(e);
        }
    }

    private static PopupWindow latestPopup() {
        // The app shows its pickers as popup windows, and Robolectric keeps the one shown most
        // recently.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a popup list's row. */
    private static void pick(PopupWindow popup, int listId, int position) {
        RecyclerView list = popup.getContentView().findViewById(listId);
        // Rows are bound only after the popup lays them out, so the tap waits until the row at
        // that position exists.
        UiWait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        UiWait.tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void bindPhoneAfterAThirdPartyLoginGoesOnToChooseSex() {
        // An existing account on this number, so the first send-code attempt is refused.
        server.state().addUser("86", "13800000021", "secret1", "Gus", 1);
        // openId and sdk_type stand for the third-party login and must reach ChooseSexActivity
        // unchanged.
        BindPhoneActivity bind = UiWait.open(BindPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BindPhoneActivity.class).putExtra("openId", "qq-open-2").putExtra("sdk_type", 1));

        ((EditText) bind.findViewById(R.id.edt_phone_numer)).setText("13800000021");
        UiWait.tap(bind.findViewById(R.id.tv_send_again));
        UiWait.toast("This phone number is already registered");

        ((EditText) bind.findViewById(R.id.edt_phone_numer)).setText("13800000022");
        // The same send button is tapped again, so the click filter has to pass first.
        pause();
        UiWait.tap(bind.findViewById(R.id.tv_send_again));
        UiWait.until(() -> server.state().smsCode("86", "13800000022") != null);
        ((EditText) bind.findViewById(R.id.edt_auth_code)).setText(server.state().smsCode("86", "13800000022"));
        ((EditText) bind.findViewById(R.id.edt_password)).setText("12345");
        UiWait.tap(bind.findViewById(R.id.tv_confirm));
        assertEquals(bind.getString(R.string.tip_password_too_short), ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.edt_password)).setText("mypass1");
        pause();
        UiWait.tap(bind.findViewById(R.id.tv_confirm));
        // The bind screen does not register; it hands the number, digest and third-party ids on to
        // the sex choice.
        Intent sex = UiWait.nextStarted(ChooseSexActivity.class);
        assertEquals("13800000022", sex.getStringExtra("phone_number"));
        // The screen forwards the digest, not the typed password.
        assertEquals(BackendState.md5("mypass1"), sex.getStringExtra("password"));
        assertEquals("qq-open-2", sex.getStringExtra("openId"));
        assertEquals(1, sex.getIntExtra("sdk_type", 0));
    }

    @Test
    public void chooseSexSendsMenToTheInviteCodeAndWomenToTheProfile() {
        ChooseSexActivity choose = UiWait.open(ChooseSexActivity.class, signUpExtras(ChooseSexActivity.class, "13800000023"));
        // Tapping next with no sex chosen is refused with a toast.
        UiWait.tap(choose.findViewById(R.id.tv_next));
        assertEquals(choose.getString(R.string.select_sex), ShadowToast.getTextOfLatestToast());

        ((RadioButton) choose.findViewById(R.id.rb_male)).setChecked(true);
        UiWait.tap(choose.findViewById(R.id.tv_next));
        Intent welcome = UiWait.nextStarted(WelcomeActivity.class);
        // Male is passed on as 1 and female as 0.
        assertEquals(1, welcome.getIntExtra("sex", 0));
        assertEquals("13800000023", welcome.getStringExtra("phone_number"));

        ((RadioButton) choose.findViewById(R.id.rb_female)).setChecked(true);
        UiWait.tap(choose.findViewById(R.id.tv_next));
        Intent profile = UiWait.nextStarted(ImproveDataActivity.class);
        assertEquals(0, profile.getIntExtra("sex", 0));
    }

    @Test
    public void manEntersAValidInviteCode() {
        // The only valid code in the freshly reset backend.
        server.api(AccountApi.class).addInviteCode("ABC234");
        WelcomeActivity welcome = UiWait.open(WelcomeActivity.class,
                signUpExtras(WelcomeActivity.class, "13800000024").putExtra("sex", 1));
        UiWait.tap(welcome.findViewById(R.id.tv_confirm));
        assertEquals(welcome.getString(R.string.please_enter_invitation_code), ShadowToast.getTextOfLatestToast());

        ((EditText) welcome.findViewById(R.id.edt_invite_code)).setText("NOPE99");
        pause();
        UiWait.tap(welcome.findViewById(R.id.tv_confirm));
        UiWait.toast("Invalid invite code");

        ((EditText) welcome.findViewById(R.id.edt_invite_code)).setText("ABC 234");
        pause();
        UiWait.tap(welcome.findViewById(R.id.tv_confirm));
        Intent profile = UiWait.nextStarted(ImproveDataActivity.class);
        assertEquals("ABC234", profile.getStringExtra("invite_code"));
        assertEquals(1, profile.getIntExtra("sex", 0));
    }

    @Test
    public void manAppliesForAnInviteCode() {
        WelcomeActivity welcome = UiWait.open(WelcomeActivity.class,
                signUpExtras(WelcomeActivity.class, "13800000025").putExtra("sex", 1));
        UiWait.tap(welcome.findViewById(R.id.tv_free_apply));
        // The apply form gets the number so the application can be tied to it.
        Intent apply = UiWait.nextStarted(ApplyInviteCodeActivity.class);
        assertEquals("13800000025", apply.getStringExtra("phone_number"));

        ApplyInviteCodeActivity form = UiWait.open(ApplyInviteCodeActivity.class, apply);
        UiWait.tap(form.findViewById(R.id.tv_confirm));
        // Only the missing city is reported, even though the form has more fields.
        assertEquals(form.getString(R.string.please_enter_city_name), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edt_city_name)).setText("Chengdu");
        ((EditText) form.findViewById(R.id.edt_information_channel)).setText("A friend");
        ((EditText) form.findViewById(R.id.edt_wechat_code)).setText("wx_gus");
        pause();
        UiWait.tap(form.findViewById(R.id.tv_confirm));
        UiWait.until(form::isFinishing);

        // After the reset the only code in the list is the one issued for this application.
        AccountApi.InviteCode issued = server.api(AccountApi.class).inviteCodes().get(0);
        assertEquals("13800000025", issued.application.getString("phone"));
        assertEquals("Chengdu", issued.application.getString("city"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Robolectric does not pass results between activities, so the form's result is handed to
        // the welcome screen by hand, which then fills in the issued code.
        shadowOf(welcome).receiveResult(apply, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals(issued.code, ((EditText) welcome.findViewById(R.id.edt_invite_code)).getText().toString());
    }

    @Test
    public void womanCompletesTheProfileAndIsRegistered() throws IOException {
        ImproveDataActivity profile = UiWait.open(ImproveDataActivity.class, signUpExtras(ImproveDataActivity.class, "13800000026"));
        // Committing with no avatar is refused first.
        UiWait.tap(profile.findViewById(R.id.tv_commit));
        assertEquals(profile.getString(R.string.please_select_a_picture), ShadowToast.getTextOfLatestToast());

        // the avatar: storage permission granted, a photo picked and cropped
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UiWait.tap(profile.findViewById(R.id.iv_head));
        // The gallery request is kept so the picked photo can be returned as its result.
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A few bytes written to a .jpg file, enough for the picker result to point at a real
            // file.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
        }
        LocalMedia picked = new LocalMedia(photo.getPath(), 0, "image/jpeg");
        // The cut path is set to the same file, so the result looks already cropped.
        picked.setCutPath(photo.getPath());
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(picked)));

        ((EditText) profile.findViewById(R.id.edt_nick_name)).setText("Hana");
        // the app's own pickers
        UiWait.tap(profile.findViewById(R.id.tv_city_name));
        PopupWindow city = latestPopup();
        // First province, then its first city; tv_right closes the city popup.
        pick(city, R.id.rv_province, 0);
        pick(city, R.id.rv_city, 0);
        UiWait.tap(city.getContentView().findViewById(R.id.tv_right));
        UiWait.tap(profile.findViewById(R.id.tv_birthday)); // it starts at 2001-01-01
        UiWait.tap(latestPopup().getContentView().findViewById(R.id.tv_confirm));
        UiWait.tap(profile.findViewById(R.id.tv_occupation));
        PopupWindow occupations = latestPopup();
        pick(occupations, R.id.rv_occupation_parent, 0); // IT
        // Child 2 of the first parent is the occupation the screen shows as Designer.
        pick(occupations, R.id.rv_occupation_child, 2);
        // Both pickers share one layout: a list named rv and a tv_confirm button.
        for (int picker : new int[]{R.id.tv_towardsActivity, R.id.tv_expectation}) {
            UiWait.tap(profile.findViewById(picker));
            pick(latestPopup(), R.id.rv, 0);
            UiWait.tap(latestPopup().getContentView().findViewById(R.id.tv_confirm));
        }
        UiWait.tap(profile.findViewById(R.id.tv_height));
        pick(latestPopup(), R.id.rv, 35); // 165 CM
        UiWait.tap(profile.findViewById(R.id.tv_weight));
        pick(latestPopup(), R.id.rv, 20); // 50 KG
        assertEquals("Designer", ((TextView) profile.findViewById(R.id.tv_occupation)).getText().toString());
        pause();
        UiWait.tap(profile.findViewById(R.id.tv_commit));
        // Commit is refused until the WeChat id is typed and the protocol box is checked.
        assertEquals(profile.getString(R.string.please_enter_wechat_id), ShadowToast.getTextOfLatestToast());

        ((EditText) profile.findViewById(R.id.edt_wechat_code)).setText("wx_hana");
        ((CheckBox) profile.findViewById(R.id.cb_protocol)).setChecked(true);
        pause();
        UiWait.tap(profile.findViewById(R.id.tv_commit));

        // A completed profile registers and goes on to the data download.
        UiWait.nextStarted(DataDownloadActivity.class);
        UserRecord user = server.state().userByPhone("86", "13800000026");
        assertNotNull(user);
        assertEquals("Hana", user.nickName());
        assertEquals(0, user.sex());
        // The stored digest equals the one passed in, so it is not hashed again.
        assertEquals(BackendState.md5("mypass1"), user.passwordDigest);
        assertEquals("wx_hana", user.profile.getString("wechat"));
        assertEquals("Designer", user.profile.getString("occupation"));
        assertEquals(165, user.profile.getIntValue("height"));
        assertEquals(50, user.profile.getIntValue("weight"));
        // The chosen option is stored as the same text the screen shows.
        assertEquals(((TextView) profile.findViewById(R.id.tv_towardsActivity)).getText().toString(), user.profile.getString("towardsActivity"));
        // This sign-up passes no invite code, so none is stored.
        assertNull(user.profile.get("inviteCode"));
        // The avatar upload can land after registration, so it is waited for instead of read at
        // once.
        UiWait.until(() -> server.api(UploadApi.class).avatar(user.userId) != null);
    }
}
