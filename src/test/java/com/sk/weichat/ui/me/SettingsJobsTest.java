/*
 * Covers the settings screen and the screens it launches, each test on a freshly reset backend
 * with one signed-in user. Row taps are checked by the class name of the next started intent.
 * Screens with state are driven directly, and their effect is read from server records,
 * preferences or toasts. The tests cover font size saved only on confirm, push switches kept in
 * server settings, and a gesture pattern drawn with synthetic touches. They also cover logout, the
 * store link, the blacklist, bound logins, the gesture-reset check, the SMS pay-password reset and
 * the skin choice. MainActivity.needRestart is static and the skin test sets it, so it is cleared
 * after every test.
 */
package com.sk.weichat.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.User;
import com.sk.weichat.prefs.TokenPrefs;
import com.sk.weichat.ui.contacts.label.LabelActivity;
import com.sk.weichat.ui.me.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.ui.message.PushSettingActivity;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.SkinManager;

import backend.BackendServer;
import backend.MeApi;
import backend.UserRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BindLoginPlatformActivity;
import org.lornelia.MIAN.ui.BlackListActivity;
import org.lornelia.MIAN.ui.ForgetPayPasswordActivity;
import org.lornelia.MIAN.ui.MainActivity;
import org.lornelia.MIAN.ui.SetUnlockPatternActivity;
import org.lornelia.MIAN.ui.VerifyPhoneActivity;
import org.lornelia.MIAN.ui.VerifyPhoneAndPwdActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import testing.SignedIn;
import testing.UiWait;

/**
 * The settings screen (the Me tab's settings row) and what it opens: font size, push settings,
 * the gesture lock, rating the app, logging out; the tags screen; the blacklist.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private static BackendServer server;
    private User me;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void signIn() {
        server.reset();
        me = SignedIn.as(server, "13900000001", "Ann", 0);
    }

    @After
    public void noRestartLeft() {
        // Static and shared across tests; the skin test leaves it true.
        MainActivity.needRestart = false;
    }

    /**
     * Polls for up to 5 s, idling the main looper between checks so posted callbacks and finished
     * background work reach the UI. A last idle and check let a late success pass and turn a
     * timeout into a "timed out" failure.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String next(Activity activity) {
        // Each call consumes one started intent, so successive calls see launches in the order
        // they happened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives null when nothing was started, so the assert reports the missing screen instead of
        // throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndTagsShowsEmptyList() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(settings.getString(R.string.settings),
                ((TextView) settings.findViewById(R.id.tv_title_center)).getText().toString());
        UiWait.tap(settings.findViewById(R.id.rl_font_size));
        assertEquals(FontSizeActivity.class.getName(), next(settings));
        UiWait.tap(settings.findViewById(R.id.rl_push_setting));
        assertEquals(PushSettingActivity.class.getName(), next(settings));
        UiWait.tap(settings.findViewById(R.id.rl_gesture_lock));
        assertEquals(SetUnlockPatternActivity.class.getName(), next(settings));
        UiWait.tap(settings.findViewById(R.id.rl_skin));
        // The skin store is checked by its name string rather than a class literal.
        assertEquals("com.sk.weichat.ui.me.SkinStore", next(settings));
        UiWait.tap(settings.findViewById(R.id.rl_pay_password));
        assertEquals("org.lornelia.MIAN.ui.ForgetPayPasswordActivity", next(settings));
        UiWait.tap(settings.findViewById(R.id.rl_update_phone));
        Intent verifyOld = shadowOf(settings).getNextStartedActivity();
        assertEquals(VerifyPhoneActivity.class.getName(), verifyOld.getComponent().getClassName());
        // Changing the phone starts by verifying the old one, marked by this extra.
        assertTrue(verifyOld.getBooleanExtra("IS_VERIFY_OLD_PHONE", false));

        // start is called directly; the tags screen is then built on its own and, with no tags for
        // this user, shows its empty view.
        LabelActivity.start(settings);
        assertEquals(LabelActivity.class.getName(), next(settings));
        LabelActivity tags = Robolectric.setupActivity(LabelActivity.class);
        assertEquals(View.VISIBLE, tags.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void logoutEndsSessionAndGoesToLoginHistory() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        UiWait.tap(settings.findViewById(R.id.rl_exit));

        // Logout starts the login history screen through the application, so the intent is read
        // from the application's shadow, not the activity's.
        Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals("com.sk.weichat.ui.account.LoginHistoryActivity", intent.getComponent().getClassName());
        assertNull(TokenPrefs.getInstance(settings).getAccessToken(null));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rateUsOpensTheAppStore() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        UiWait.tap(settings.findViewById(R.id.rl_praise));
        shadowOf(Looper.getMainLooper()).idle();
        // The rating prompt is looked for in the activity window first and then in the latest
        // dialog.
        View praise = settings.getWindow().getDecorView().getRootView().findViewById(R.id.tv_praise);
        if (praise == null) {
            praise = findInDialogs(settings);
        }
        UiWait.tap(praise);

        Intent market = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // A market: URI for this app's own package.
        assertEquals("market://details?id=" + settings.getPackageName(), market.getDataString());
    }

    private static View findInDialogs(Activity activity) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.tv_praise);
    }

    @Test
    public void fontSizeSavedOnFinishOnly() {
        FontSizeActivity screen = Robolectric.setupActivity(FontSizeActivity.class);
        View slider = screen.findViewById(R.id.control_font);
        slider.requestFocus();
        // Two right presses move the slider two steps: the sample text reaches 16 sp (pixel size
        // divided by scaledDensity). The stored value stays at the default 1 until the title's
        // confirm is tapped, and then it is 1 + 2 = 3.
        slider.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        slider.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(16f, ((TextView) screen.findViewById(R.id.tv1)).getTextSize()
                / screen.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals(1, PreferenceUtil.getInt(screen, "font_size", 1));

        UiWait.tap(screen.findViewById(R.id.tv_title_right));
        assertEquals(3, PreferenceUtil.getInt(screen, "font_size", 1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pushSettingsLoadAndToggleOnServer() {
        UserRecord record = server.state().user(me.getUserId());
        // The join opt-out is set on the server before the screen opens. The screen must load it,
        // leaving the chat switch checked and the join switch unchecked, and turning chat off must
        // write offlineNoPushChat = 1.
        record.settings().put("offlineNoPushJoin", 1);
        PushSettingActivity screen = Robolectric.setupActivity(PushSettingActivity.class);
        Switch chat = screen.findViewById(R.id.sc_01);
        Switch join = screen.findViewById(R.id.sc_02);
        waitFor(() -> chat.isChecked());
        assertFalse(join.isChecked());

        UiWait.tap(chat); // off: block chat pushes
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.update_succ), ShadowToast.getTextOfLatestToast());
        assertEquals(1, record.settings().getIntValue("offlineNoPushChat"));
    }

    private static void draw(PatternLockView view, int... dots) {
        // Treats the view as a 3x3 grid: dot n sits in column n % 3 and row n / 3, touched at the
        // cell centre. Example: on 300x300, dot 5 is column 2, row 1, so x = 250 and y = 150.
        float cell = view.getWidth() / 3f;
        float cellH = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first dot presses, the rest move, and an up at the last dot ends the drawing.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (dots[i] % 3 + 0.5f) * cell;
            float y = (dots[i] / 3 + 0.5f) * cellH;
            view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == dots.length - 1) {
                view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void gestureLockNeedsFourDotsThenTwoMatchingDrawings() {
        SetUnlockPatternActivity screen = Robolectric.setupActivity(SetUnlockPatternActivity.class);
        PatternLockView lock = screen.findViewById(R.id.patter_lock_view);
        // Given a fixed 300x300 layout so draw has a non-zero size to divide.
        lock.layout(0, 0, 300, 300);
        TextView tip = screen.findViewById(R.id.tv_tip);

        // Three dots are rejected, four ask to be drawn again, and the same four a second time
        // saves the pattern.
        draw(lock, 0, 1, 2);
        assertEquals(screen.getString(R.string.at_least_4_points_should_be_connected), tip.getText().toString());
        draw(lock, 0, 1, 2, 5);
        assertEquals(screen.getString(R.string.draw_it_again_to_confirm), tip.getText().toString());
        draw(lock, 0, 1, 2, 5);

        UserRecord record = server.state().user(me.getUserId());
        // The saved pattern must reach the server profile as numberLock, and the local self user
        // must hold the same value.
        waitFor(() -> record.profile.getString("numberLock") != null);
        waitFor(screen::isFinishing);
        assertEquals(record.profile.getString("numberLock"), MyApplication.getInstance().getCoreManager().getSelf().getNumberLock());
        assertEquals(screen.getString(R.string.set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blacklistShowsBlockedUsersAndUnblocks() {
        UserRecord other = server.state().addUser("86", "13900000002", "pw", "Bob", 1);
        server.api(MeApi.class).block(me.getUserId(), other.userId);
        BlackListActivity screen = Robolectric.setupActivity(BlackListActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_user);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The RecyclerView has no child rows until it is measured and laid out, so it is sized by
        // hand before row 0 is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_nike_name)).getText().toString());

        UiWait.tap(row.findViewById(R.id.tv_unshield));
        waitFor(() -> !server.api(MeApi.class).isBlocked(me.getUserId(), other.userId));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void bindPlatformsShowWhatIsBoundAndTellOfAMissingApp() {
        // The record gets one bound login, which the weibo row must show as selected with the
        // unbind label, while the qq row stays unselected.
        server.state().user(me.getUserId()).logins.put("4", "wb-open-1");
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        UiWait.tap(settings.findViewById(R.id.rl_bind_platform));
        ActivityController<BindLoginPlatformActivity> controller =
                Robolectric.buildActivity(BindLoginPlatformActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        BindLoginPlatformActivity platforms = controller.get();
        TextView weibo = platforms.findViewById(R.id.tv_bind_weibo);
        TextView qq = platforms.findViewById(R.id.tv_bind_qq);
        UiWait.until(weibo::isSelected);
        assertEquals(platforms.getString(R.string.unbind), weibo.getText().toString());
        assertFalse(qq.isSelected());

        UiWait.tap(qq);
        assertEquals("该应用未安装", ShadowToast.getTextOfLatestToast());
        // The tap only toasts and binds nothing: the record still holds just the one login.
        assertEquals(1, server.state().user(me.getUserId()).logins.size());
        controller.pause().stop().destroy();
    }

    @Test
    public void gestureResetChecksPhoneAndPasswordThenOpensThePattern() throws InterruptedException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class); // its Me tab loads my profile
        // Waits until the Me tab shows the loaded profile name before the check screen is opened.
        UiWait.until(() -> "Ann".equals(((TextView) main.findViewById(R.id.tv_title_name_me)).getText().toString()));
        VerifyPhoneAndPwdActivity check = Robolectric.setupActivity(VerifyPhoneAndPwdActivity.class);
        EditText phone = check.findViewById(R.id.edt_phone_numer);
        EditText password = check.findViewById(R.id.edt_password);
        View confirm = check.findViewById(R.id.tv_confirm);

        phone.setText("13900000009");
        password.setText(SignedIn.PASSWORD);
        UiWait.tap(confirm);
        // A phone number that is not the signed-in user's is rejected first.
        assertEquals(check.getString(R.string.input_phone_error), ShadowToast.getTextOfLatestToast());

        Thread.sleep(1100); // the click filter drops a second tap on the same view within 1 s
        phone.setText("13900000001");
        password.setText("wrong-1");
        UiWait.tap(confirm);
        // The right phone with a wrong password is rejected with its own message.
        assertEquals(check.getString(R.string.input_pwd_error), ShadowToast.getTextOfLatestToast());

        Thread.sleep(1100);
        password.setText(SignedIn.PASSWORD);
        UiWait.tap(confirm);
        // With both right, the pattern screen opens and the check screen finishes.
        assertEquals(SetUnlockPatternActivity.class.getName(), next(check));
        assertTrue(check.isFinishing());
    }

    @Test
    public void payPasswordIsResetBySmsCode() {
        ForgetPayPasswordActivity forget = Robolectric.setupActivity(ForgetPayPasswordActivity.class);
        // The phone field comes filled with the signed-in user's number.
        assertEquals("13900000001", ((EditText) forget.findViewById(R.id.phone_numer_edit)).getText().toString());
        UiWait.tap(forget.findViewById(R.id.tv_reset_pwd));
        // Resetting with no code only asks for one.
        assertEquals(forget.getString(R.string.please_input_auth_code), ShadowToast.getTextOfLatestToast());

        UiWait.tap(forget.findViewById(R.id.send_again_btn));
        // The code is read back from the backend state, standing in for the text message the user
        // would receive.
        UiWait.until(() -> server.state().smsCode("86", "13900000001") != null);
        ((EditText) forget.findViewById(R.id.auth_code_edit)).setText(server.state().smsCode("86", "13900000001"));
        UiWait.tap(forget.findViewById(R.id.tv_reset_pwd));

        Intent change = UiWait.nextStarted(ChangePayPasswordActivity.class);
        // A verified code lets the change screen skip checking the old pay password.
        assertTrue(change.getBooleanExtra("is_skip_check_old_pwd", false));
    }

    @Test
    public void pickedSkinIsKeptAndTheMainScreenRestarts() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        UiWait.tap(settings.findViewById(R.id.rl_skin));
        SkinStore store = Robolectric.buildActivity(SkinStore.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = store.findViewById(R.id.lg_lv);
        // Picks the third skin, which must be stored at once.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(SkinManager.skins.get(2), SkinManager.getSkin(store));

        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(store.getString(R.string.tip_change_skin_success), shadowOf(tip).getMessage().toString());
        // Confirming the tip must set needRestart, start MainActivity and finish both the store
        // and the settings screen.
        UiWait.tap(tip.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.needRestart);
        assertEquals(MainActivity.class.getName(), next(store));
        assertTrue(store.isFinishing());
        assertTrue(settings.isFinishing());
    }
}
