package com.sk.weichat.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.LoginRegisterResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.GoddessCertificationStatusActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the screens rest on: a screen that needs a login, started without a saved session, goes to
 * the login screen and closes; with a session, a title-bar screen shows its title over its own layout and
 * its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Test
    public void screenNeedingLoginWithoutSessionGoesToLoginScreen() {
        GoddessCertificationStatusActivity screen = Robolectric.setupActivity(GoddessCertificationStatusActivity.class);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.sk.weichat.ui.account.LoginHistoryActivity", next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void titleScreenWithSessionShowsTitleAndBackCloses() {
        LoginRegisterResult login = new LoginRegisterResult();
        login.setUserId("20001");
        login.setNickName("Bea");
        login.setAccessToken("tok-20001");
        MyApplication.getInstance().getCoreManager().saveLoginResult(login, "8613900000000", "pw-digest");

        GoddessCertificationStatusActivity screen = Robolectric.setupActivity(GoddessCertificationStatusActivity.class);

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertEquals("20001", screen.getLoginUser().getUserId());
        assertEquals("tok-20001", screen.getAccessToken());
        TextView title = screen.findViewById(R.id.tv_title_center);
        assertEquals(screen.getString(R.string.goddess_certification), title.getText().toString());
        assertFalse(screen.getSupportActionBar().isShowing());

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
