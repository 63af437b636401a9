package com.sk.weichat.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.User;
import com.sk.weichat.prefs.TokenPrefs;
import com.sk.weichat.ui.contacts.label.LabelActivity;
import com.sk.weichat.ui.message.PushSettingActivity;
import com.sk.weichat.util.PreferenceUtil;

import backend.BackendServer;
import backend.MeApi;
import backend.UserRecord;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BlackListActivity;
import org.lornelia.MIAN.ui.SetUnlockPatternActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import testing.SignedIn;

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
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndTagsShowsEmptyList() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(settings.getString(R.string.settings),
                ((TextView) settings.findViewById(R.id.tv_title_center)).getText().toString());
        settings.findViewById(R.id.rl_font_size).performClick();
        assertEquals(FontSizeActivity.class.getName(), next(settings));
        settings.findViewById(R.id.rl_push_setting).performClick();
        assertEquals(PushSettingActivity.class.getName(), next(settings));
        settings.findViewById(R.id.rl_gesture_lock).performClick();
        assertEquals(SetUnlockPatternActivity.class.getName(), next(settings));
        settings.findViewById(R.id.rl_skin).performClick();
        assertEquals("com.sk.weichat.ui.me.SkinStore", next(settings));
        settings.findViewById(R.id.rl_pay_password).performClick();
        assertEquals("org.lornelia.MIAN.ui.ForgetPayPasswordActivity", next(settings));

        LabelActivity.start(settings);
        assertEquals(LabelActivity.class.getName(), next(settings));
        LabelActivity tags = Robolectric.setupActivity(LabelActivity.class);
        assertEquals(View.VISIBLE, tags.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void logoutEndsSessionAndGoesToLoginHistory() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.rl_exit).performClick();

        Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals("com.sk.weichat.ui.account.LoginHistoryActivity", intent.getComponent().getClassName());
        assertNull(TokenPrefs.getInstance(settings).getAccessToken(null));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rateUsOpensTheAppStore() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.rl_praise).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View praise = settings.getWindow().getDecorView().getRootView().findViewById(R.id.tv_praise);
        if (praise == null) {
            praise = findInDialogs(settings);
        }
        praise.performClick();

        Intent market = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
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
        slider.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        slider.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(16f, ((TextView) screen.findViewById(R.id.tv1)).getTextSize()
                / screen.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals(1, PreferenceUtil.getInt(screen, "font_size", 1));

        screen.findViewById(R.id.tv_title_right).performClick();
        assertEquals(3, PreferenceUtil.getInt(screen, "font_size", 1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pushSettingsLoadAndToggleOnServer() {
        UserRecord record = server.state().user(me.getUserId());
        record.settings().put("offlineNoPushJoin", 1);
        PushSettingActivity screen = Robolectric.setupActivity(PushSettingActivity.class);
        Switch chat = screen.findViewById(R.id.sc_01);
        Switch join = screen.findViewById(R.id.sc_02);
        waitFor(() -> chat.isChecked());
        assertFalse(join.isChecked());

        chat.performClick(); // off: block chat pushes
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.update_succ), ShadowToast.getTextOfLatestToast());
        assertEquals(1, record.settings().getIntValue("offlineNoPushChat"));
    }

    private static void draw(PatternLockView view, int... dots) {
        float cell = view.getWidth() / 3f;
        float cellH = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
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
        lock.layout(0, 0, 300, 300);
        TextView tip = screen.findViewById(R.id.tv_tip);

        draw(lock, 0, 1, 2);
        assertEquals(screen.getString(R.string.at_least_4_points_should_be_connected), tip.getText().toString());
        draw(lock, 0, 1, 2, 5);
        assertEquals(screen.getString(R.string.draw_it_again_to_confirm), tip.getText().toString());
        draw(lock, 0, 1, 2, 5);

        UserRecord record = server.state().user(me.getUserId());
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
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_nike_name)).getText().toString());

        row.findViewById(R.id.tv_unshield).performClick();
        waitFor(() -> !server.api(MeApi.class).isBlocked(me.getUserId(), other.userId));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }
}
