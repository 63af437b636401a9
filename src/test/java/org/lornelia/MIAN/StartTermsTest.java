/*
 * Checks the first-run terms popup of SplashActivity, with the shared backend reset before each
 * test. latestPopup reaches the popup through the application shadow. Agree starts the login
 * screen and finishes the splash, and a second splash in the same test starts without a new popup.
 * Back finishes the splash and starts nothing. The agreement link starts WebViewActivity with the
 * config's URL as the "url" extra, and that activity loads it into its WebView.
 */
package org.lornelia.MIAN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import backend.BackendServer;

import com.sk.weichat.ui.tool.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.UiWait;

/**
 * L14: the first run shows the terms; agree goes on (to the login screen, nobody being logged in)
 * and is remembered, back leaves the app. L6/L109: the agreement link opens the page the config
 * names in the in-app web page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTermsTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        // The agreement URL that the tests expect comes from the server's config, so each test
        // starts from the reset state.
        server.reset();
    }

    private static PopupWindow latestPopup() {
        Application app = RuntimeEnvironment.getApplication();
        // Returns the most recent popup shown anywhere in the application, or null if none was
        // shown.
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void agreeGoesOnAndIsRememberedBackLeaves() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the work the splash posted, so the popup is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow terms = latestPopup();
        assertTrue(terms.isShowing());
        UiWait.tap(terms.getContentView().findViewById(R.id.tv_agree));
        // The next screen can depend on network answers that arrive on the main looper, so this
        // polls with Waits.until rather than idling once.
        Waits.until("the next screen", () -> shadowOf(first).peekNextStartedActivity() != null);
        assertFalse(terms.isShowing());
        assertEquals(SplashActivity.LOGIN_SCREEN, shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // the next start goes on without asking again
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.until("the next screen", () -> shadowOf(second).peekNextStartedActivity() != null);
        // assertSame proves that the second start showed no new popup: the latest popup is still
        // the one that was agreed to.
        assertSame(terms, latestPopup());
        assertEquals(SplashActivity.LOGIN_SCREEN, shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backLeavesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UiWait.tap(latestPopup().getContentView().findViewById(R.id.tv_back));
        // Idling runs whatever the back tap posted before the finishing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Nothing was started, so back only leaves the app.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UiWait.tap(latestPopup().getContentView().findViewById(R.id.tv_agreement_url));
        Waits.until("the web page", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url("page/agreement"), page.getStringExtra("url"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = web.findViewById(R.id.mWebView);
        // The WebView shadow records the last URL passed to it, which confirms the page was really
        // loaded and not just passed along.
        assertEquals(server.url("page/agreement"), shadowOf(webView).getLastLoadedUrl());
        assertFalse(web.isFinishing());
    }
}
