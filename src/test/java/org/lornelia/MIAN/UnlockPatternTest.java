/*
 * Checks the gesture lock on start. The test marks the terms as agreed and signs in a user whose
 * number lock is stored on the bean and in the user cache. It then starts the splash and waits for
 * the lock dialog. draw feeds touch events to the PatternLockView to enter dot sequences. A wrong
 * sequence shows the tip, "forgot" starts VerifyPhoneAndPwdActivity while the lock stays up, and
 * the right sequence closes the lock and starts MainActivity from the splash.
 */
package org.lornelia.MIAN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import backend.BackendServer;

import com.andrognito.patternlockview.PatternLockView;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.UserCacheManager;
import com.sk.weichat.util.PreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.ui.MainActivity;
import org.lornelia.MIAN.ui.VerifyPhoneAndPwdActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.SignedIn;
import testing.UiWait;

/**
 * L11: a saved login whose user has a gesture lock starts behind the unlock pattern: a wrong
 * pattern shows the tip and keeps the lock, "forgot" opens the phone and password check, the
 * user's pattern opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockPatternTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
    }

    /** Draws the dots (row * 3 + column) with one finger. */
    private static void draw(PatternLockView view, int... dots) {
        // Dots are numbered row * 3 + column on a 3x3 grid, and each touch lands at the centre of
        // its cell. The cell size comes from the width and is used for both axes. For example, dot
        // 5 gives column 2 and row 1, so x = 2.5 * cell and y = 1.5 * cell. The first dot is a
        // DOWN, later dots are MOVEs 10 ms apart, and an UP follows 5 ms after the last dot.
        long t = SystemClock.uptimeMillis();
        float cell = view.getWidth() / 3f;
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (dots[i] % 3 + 0.5f) * cell;
            float y = (dots[i] / 3 + 0.5f) * cell;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Idling runs any handling the view posted for the finished pattern before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theUsersPatternUnlocksTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // With the terms agreed, the start goes straight to the lock instead of showing the terms
        // popup.
        PreferenceUtil.putBoolean(app, SplashActivity.KEY_TERMS_AGREED, true);
        User me = SignedIn.as(server, "13800000011", "Lina", 0);
        // Read through draw's numbering, "01258" is dots 0, 1, 2, 5, 8: the top row, then down the
        // right column.
        me.setNumberLock("01258");
        UserCacheManager.getInstance().updateNumberLock(me.getUserId(), "01258");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.until("the lock", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog lock = ShadowDialog.getLatestDialog();
        PatternLockView pattern = lock.findViewById(R.id.patter_lock_view);
        // draw derives every coordinate from the width, so with a zero width every touch would
        // land at 0,0.
        assertTrue(pattern.getWidth() > 0);

        // This draws the top row only, which is not the stored pattern.
        draw(pattern, 0, 1, 2);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.tv_tip).getVisibility());
        assertTrue(lock.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        UiWait.tap(lock.findViewById(R.id.tv_lock_option));
        // The check screen is read from the application shadow, not from the splash shadow, and
        // the lock stays up behind it.
        assertEquals(VerifyPhoneAndPwdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isShowing());

        // This sequence matches the stored "01258".
        draw(pattern, 0, 1, 2, 5, 8);
        assertFalse(lock.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
