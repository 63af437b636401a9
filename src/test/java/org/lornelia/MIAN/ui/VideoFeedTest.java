/*
 * Exercises the video tab inside MainActivity against the shared backend: the feed's top buttons,
 * the watch-time reward circle, liking, following and tipping the author, and paying to unlock a
 * paid video. Each test seeds Ben's videos while Ann is signed in, opens the tab, and walks the
 * fragment tree to the recommended list and its first video page, where it taps the views.
 * Payments go through payFromWallet, which picks a payment option in the sheet and types the
 * password into the dialog. walletReady must run first so the server holds a pay password and a
 * balance. The teardown closes any loading dialog and the activity, then drains the main looper.
 */
package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.ChatApi;
import backend.UserRecord;
import backend.VideoApi;
import backend.WalletApi;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.LoadingDialog;
import com.sk.weichat.ui.live.LiveActivity;
import com.sk.weichat.video.VideoRecorderActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.fragment.VideoFragment;
import org.lornelia.MIAN.ui.fragment.VideoListFragment;
import org.lornelia.MIAN.widget.CountTimeCircleView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.SignedIn;
import testing.UiWait;

/**
 * The video tab of the main screen: the feed with its record, live and search buttons and the
 * watch-time reward (L80, L81, L88), like, follow and tip from the feed (L82, L84, L86), and a
 * paid video unlocked by paying (L87).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {
    /**
     * One backend shared by all tests in the class; signIn resets it before each test.
     */
    private static BackendServer server;
    private VideoApi videos;
    private User me;
    /**
     * Ben authors every seeded video; Ann, held in me, is the viewer who likes, follows, tips and
     * pays.
     */
    private UserRecord ben;
    /**
     * Kept so the teardown can take MainActivity through pause, stop and destroy; it stays null
     * when a test never opens the tab.
     */
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void signIn() {
        server.reset();
        videos = server.api(VideoApi.class);
        me = SignedIn.as(server, "13900000011", "Ann", 0);
        ben = server.state().addUser("86", "13900000012", "pw", "Ben", 1);
        // Granted before any screen opens, so code that checks storage, camera or audio permission
        // finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void close() {
        // LoadingDialog is dismissed through a static call, so one left showing by a payment would
        // otherwise carry over to the next test.
        LoadingDialog.dismiss();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs the callbacks posted while the activity was being destroyed, so they cannot fire
        // during the next test's setup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity openVideoTab() {
        // setup() runs create, start, resume and visible. The tab tap then switches to the video
        // tab, and idling lets the fragment transaction attach it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        UiWait.tap(controller.get().findViewById(R.id.main_tab_video));
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static VideoFragment videoTab(MainActivity main) {
        // Only the activity's top-level fragments are scanned. The AssertionError makes a missing
        // tab fail with a clear message instead of a null pointer later.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) {
                return (VideoFragment) f;
            }
        }
        throw new AssertionError("no video tab");
    }

    /** The shown list of the recommend tab's first label (lable 0). */
    private static RecyclerView recommended(MainActivity main) {
        // Breadth-first walk: each fragment's children are appended to the list being iterated.
        // The size is read again on every pass, which is how the loop reaches fragments nested in
        // pagers.
        List<Fragment> all = new ArrayList<>(videoTab(main).getChildFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            all.addAll(f.getChildFragmentManager().getFragments());
            // The recommended list is the VideoListFragment with like 0 and lable 0. Requiring a
            // view skips fragments that exist but have not been created on screen yet.
            if (f instanceof VideoListFragment && f.getArguments().getInt("like") == 0
                    && f.getArguments().getInt("lable") == 0 && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.rv_pager);
                // If the list never fills, the error reports the adapter count (-1 when there is
                // no adapter), the height chain up to the root, the width, visibility and the last
                // toast. That tells a failed load apart from a zero-size layout.
                try { UiWait.until(() -> list.getChildCount() > 0); } catch (AssertionError e) { throw new AssertionError("items=" + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount()) + " h=" + chain(list) + " w=" + list.getWidth() + " shown=" + f.isVisible() + " toast=" + ShadowToast.getTextOfLatestToast()); }
                return list;
            }
        }
        throw new AssertionError("no recommended list");
    }

    /** The first video page of the recommended list. */
    private static View firstPage(MainActivity main) {
        RecyclerView list = recommended(main);
        // A one-element array, because the lambda can only capture effectively final locals; the
        // condition stores the found page in it.
        View[] page = new View[1];
        UiWait.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only children holding tiktok_view count as video pages, so any other kind of row
                // is passed over.
                if (list.getChildAt(i).findViewById(R.id.tiktok_view) != null) {
                    page[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return page[0];
    }

    /**
     * Builds a string such as "RecyclerView:0 FrameLayout:0 " from the view up to the topmost
     * parent, for the failure message in recommended.
     */
    private static String chain(View v) {
        StringBuilder b = new StringBuilder();
        while (v != null) {
            b.append(v.getClass().getSimpleName()).append(':').append(v.getHeight()).append(' ');
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return b.toString();
    }

    private void payFromWallet(MainActivity main, String password) {
        // Takes the latest popup, which must be the payment sheet opened by the caller's previous
        // tap; calling this at another time would pick the wrong window.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioGroup) sheet.getContentView().findViewById(R.id.rg_payment_method_pay)).check(R.id.rb_2_pay);
        // With rb_2_pay checked, the pay tap leads to a dialog holding the password grid; the wait
        // covers that dialog appearing some time after the tap.
        UiWait.tap(sheet.getContentView().findViewById(R.id.btn_pay));
        UiWait.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.gpvPassword) != null);
        // The password goes into the grid's first EditText child; the caller then waits for the
        // payment's result.
        ViewGroup grid = ShadowDialog.getLatestDialog().findViewById(R.id.gpvPassword);
        ((EditText) grid.getChildAt(0)).setText(password);
    }

    /** ClickFilterAspect lets one click of the same view through a second (wall clock). */
    private static void clickFilterPause() {
        // Sleeps in real time, not looper time, because the filter compares wall-clock times; 1100
        // ms clears the one-second window with a margin.
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The client config (videoPrice) as the start loads it from the server. */
    private static void loadClientConfig() throws Exception {
        // Fetches the config over HTTP synchronously on the test thread and stores it in the core
        // manager, where the paid-video flow reads videoPrice.
        okhttp3.Response reply = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.url(com.sk.weichat.AppConfig.CONFIG_PATH)).build()).execute();
        MyApplication.getInstance().getCoreManager().setClientConfig(com.alibaba.fastjson.JSON.parseObject(reply.body().string())
                .getJSONObject("data").toJavaObject(com.sk.weichat.bean.ConfigBean.class));
    }

    /**
     * Sets pay password 123456 on the server and marks the password as set in the app, so the
     * payment asks for it. Then it puts the given balance in Ann's wallet.
     */
    private void walletReady(String balance) {
        WalletApi wallet = server.api(WalletApi.class);
        wallet.setPayPassword(server.state().user(me.getUserId()), "123456");
        MyApplication.getInstance().setPayPasswordStatus(me.getUserId(), 1);
        wallet.wallet(me.getUserId()).balance = new BigDecimal(balance);
    }

    @Test
    public void feedButtonsAndTheWatchReward() {
        // A single video by Ben, so the first page is his and its name reads "@Ben".
        videos.addVideo(ben.userId, "my dance", 0, "http://127.0.0.1:9/dance.mp4", null);
        MainActivity main = openVideoTab();
        View page = firstPage(main);
        assertEquals("@Ben", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());

        // Each top button starts its own screen; nextStarted checks the started intent for each
        // tap in turn.
        UiWait.tap(main.findViewById(R.id.iv_add));
        UiWait.nextStarted(VideoRecorderActivity.class);
        UiWait.tap(main.findViewById(R.id.iv_live));
        UiWait.nextStarted(LiveActivity.class);
        UiWait.tap(main.findViewById(R.id.iv_search));
        UiWait.nextStarted(SearchVideoActivity.class);

        // the playing feed turns the watch circle; a full lap (20 s) reports the countdown
        CountTimeCircleView circle = main.findViewById(R.id.ctc_progress);
        // The circle advances only when drawn, so the loop draws it onto an offscreen 100x100
        // bitmap and idles the looper every 50 ms. It stops once the server counts a finished
        // countdown or after 30 s, which leaves room over the 20 s lap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        long end = System.currentTimeMillis() + 30_000;
        while (videos.countdownsFinished(me.getUserId()) == 0 && System.currentTimeMillis() < end) {
            circle.draw(canvas);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked again after the loop, because the loop also ends on the 30 s deadline without a
        // countdown.
        assertTrue(videos.countdownsFinished(me.getUserId()) > 0);
        // Closing the reward hides the whole progress frame, not just the circle.
        UiWait.tap(main.findViewById(R.id.iv_close));
        assertEquals(View.GONE, main.findViewById(R.id.fl_progress).getVisibility());
    }

    @Test
    public void likeFollowAndTipTheAuthor() {
        String id = videos.addVideo(ben.userId, "my dance", 0, "http://127.0.0.1:9/dance.mp4", null);
        MainActivity main = openVideoTab();
        View page = firstPage(main);

        // The like is checked both on the page, where the count reaches "1", and on the server,
        // where Ann is among the video's praisers.
        UiWait.tap(page.findViewById(R.id.iv_likes));
        TextView likes = page.findViewById(R.id.tv_likes);
        UiWait.until(() -> "1".equals(likes.getText().toString()));
        assertTrue(videos.find(id).praisers.contains(me.getUserId()));

        // After following, the page hides the follow button and the chat backend records Ann
        // following Ben.
        UiWait.tap(page.findViewById(R.id.iv_follow));
        UiWait.toast(main.getString(R.string.add_like_succ));
        assertTrue(server.api(ChatApi.class).follows(me.getUserId(), ben.userId));
        assertEquals(View.GONE, page.findViewById(R.id.iv_follow).getVisibility());

        // Ann starts with 20; a tip of 5 leaves her 15 and gives Ben 5, as the last two assertions
        // check.
        walletReady("20");
        UiWait.tap(page.findViewById(R.id.iv_praise));
        shadowOf(Looper.getMainLooper()).idle();
        View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirming with no amount only shows the amount prompt toast and leaves the dialog open;
        // the amount is typed afterwards.
        UiWait.tap(pop.findViewById(R.id.tv_confirm));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.input_amount_tip)));
        ((EditText) pop.findViewById(R.id.edt_money)).setText("5");
        // The next tap hits the same confirm view, which the click filter would drop within a
        // second of the first.
        clickFilterPause();
        UiWait.tap(pop.findViewById(R.id.tv_confirm));
        shadowOf(Looper.getMainLooper()).idle();
        payFromWallet(main, "123456");
        UiWait.toast(main.getString(R.string.appreciates_success));
        // Balances are compared with compareTo because BigDecimal.equals also compares scale, so
        // 15 and 15.00 would differ.
        assertEquals(1, videos.tips().size());
        assertEquals(0, new BigDecimal("15").compareTo(server.api(WalletApi.class).wallet(me.getUserId()).balance));
        assertEquals(0, new BigDecimal("5").compareTo(server.api(WalletApi.class).wallet(ben.userId).balance));
    }

    @Test
    public void unlockAPaidVideoByPaying() throws Exception {
        loadClientConfig();
        // VideoApi.PAID makes the video one that must be bought; the config loaded just before
        // supplies its price.
        String id = videos.addVideo(ben.userId, "paid dance", VideoApi.PAID, "http://127.0.0.1:9/paid.mp4", null);
        walletReady("20");
        MainActivity main = openVideoTab();
        View page = firstPage(main);

        // Tapping the page of a paid video not yet bought shows the pay gate popup; the wait
        // covers it becoming visible.
        UiWait.tap(page.findViewById(R.id.tiktok_view));
        UiWait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow gate = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // This option pays 10: the balance goes from 20 to 10, and Ann is added to the video's
        // buyers.
        UiWait.tap(gate.getContentView().findViewById(R.id.btn_pay10_park));
        shadowOf(Looper.getMainLooper()).idle();
        payFromWallet(main, "123456");
        UiWait.until(() -> videos.find(id).buyers.contains(me.getUserId()));
        assertEquals(0, new BigDecimal("10").compareTo(server.api(WalletApi.class).wallet(me.getUserId()).balance));
    }
}
