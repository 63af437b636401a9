package com.sk.weichat.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.LoginRegisterResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.GoddessCertificationStatusActivity;
import org.lornelia.MIAN.ui.fragment.WebViewFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the screens rest on: a screen that needs a login, started without a saved session, goes to
 * the login screen and closes; with a session, a title-bar screen shows its title over its own layout and
 * its back button closes it; a fragment sets up its content (setupContent) when it is first shown.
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

    private static void logIn() {
        LoginRegisterResult login = new LoginRegisterResult();
        login.setUserId("20001");
        login.setNickName("Bea");
        login.setAccessToken("tok-20001");
        MyApplication.getInstance().getCoreManager().saveLoginResult(login, "8613900000000", "pw-digest");
    }

    @Test
    public void titleScreenWithSessionShowsTitleAndBackCloses() {
        logIn();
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

    @Test
    public void fragmentSetsUpItsContentWhenFirstShown() {
        logIn();
        GoddessCertificationStatusActivity screen = Robolectric.setupActivity(GoddessCertificationStatusActivity.class);
        WebViewFragment page = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(WebViewFragment.URL_KEY, "http://127.0.0.1:1/agreement");
        page.setArguments(args);
        page.setUserVisibleHint(false); // a pager page not shown yet

        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        WebView webView = page.findViewById(R.id.mWebView);
        assertTrue(page.isResumed());
        assertNull("not shown: content not set up yet", shadowOf(webView).getLastLoadedUrl());

        page.setUserVisibleHint(true);
        assertEquals("http://127.0.0.1:1/agreement", shadowOf(webView).getLastLoadedUrl());
    }
}
