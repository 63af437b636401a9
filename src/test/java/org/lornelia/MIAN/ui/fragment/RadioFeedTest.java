/*
 * Runs the plaza's broadcast tab under Robolectric against a shared in-process backend, from the
 * seeded feed through taps to what gets started or stored. Each test signs a user in and seeds
 * posts through the server's publish endpoint or the local RadioQueue. It then hosts the tab in
 * RadioHostActivity and checks the list, the started intents, the popup and the publish state.
 * RadioQueue and UploadService.publishPaused are static and shared across tests, so both are reset
 * before and after every test. The main-screen test builds and tears down its own MainActivity
 * instead of using the host field.
 */
package org.lornelia.MIAN.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.publish;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.userToken;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.waitForTexts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;
import backend.ConfigApi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.circle.range.NewZanActivity;
import com.sk.weichat.ui.tool.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.BodyBean;
import org.lornelia.MIAN.bean.Radio;
import org.lornelia.MIAN.service.UploadService;
import org.lornelia.MIAN.ui.CategoryRadioActivity;
import org.lornelia.MIAN.util.RadioQueue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.SignedIn;
import testing.UiWait;

/**
 * The plaza's broadcast tab (RadioFragment, the main screen's plaza tab): the banner, the feed with the posts still queued on
 * top, a category tab, the sex filter popup (L51, K35), and retrying a failed publish (L55).
 */
@RunWith(RobolectricTestRunner.class)
public class RadioFeedTest {
    /**
     * Obtained once per class and reset before each test, so users and posts from one test never
     * reach the next.
     */
    private static BackendServer server;
    /**
     * Set only by tests that build the host, so close() can run it through pause, stop and
     * destroy; it stays null otherwise.
     */
    private ActivityController<RadioHostActivity> host;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
        // The queue is a process-wide singleton, and a leftover post would sit on top of the next
        // feed and break waitForTexts' exact count.
        RadioQueue.getInstance().getQueue().clear();
        // A test that pauses publishing would otherwise leave the failure icon showing in later
        // tests.
        UploadService.publishPaused = false;
    }

    @After
    public void close() {
        if (host != null) host.pause().stop().destroy();
        // Cleaning up again after the test keeps the static state consistent even when an
        // assertion fails partway.
        RadioQueue.getInstance().getQueue().clear();
        UploadService.publishPaused = false;
    }

    @Test
    public void feedShowsBannerPostsAndFiltersBySex() throws Exception {
        User me = SignedIn.as(server, "13800000011", "Max", 1);
        publish(server, userToken(server, "13800000012", "Amy", 0), "Coffee tonight?");
        publish(server, userToken(server, "13800000013", "Ben", 1), "Anyone for tennis?");
        JSONObject advert = new JSONObject();
        advert.put("linkUrl", server.url("page/agreement"));
        advert.put("logoUrl", server.url("files/banner.png"));
        JSONArray adverts = new JSONArray();
        adverts.add(advert);
        // The banner takes its adverts from the config endpoint, and one advert gives it exactly
        // the one child that is tapped below.
        server.api(ConfigApi.class).config().put("advert", adverts);
        Radio queued = new Radio();
        BodyBean body = new BodyBean();
        body.setText("Still sending");
        queued.setBody(body);
        queued.setUserId(Integer.parseInt(me.getUserId()));
        // The post is queued before the activity is built, so the tab shows it as still sending,
        // ahead of the posts it fetches.
        RadioQueue.getInstance().add(queued);

        host = Robolectric.buildActivity(RadioHostActivity.class).setup();
        RadioHostActivity activity = host.get();
        // newest first, after the post still in the local queue
        waitForTexts(activity, "Still sending", "Anyone for tennis?", "Coffee tonight?");

        com.youth.banner.Banner banner = activity.findViewById(R.id.banner_radio);
        // The banner fills its pages asynchronously, so the test waits for the single advert view
        // before tapping it.
        UiWait.until(() -> banner.getChildCount() == 1);
        UiWait.tap(banner.getChildAt(0));
        Intent web = UiWait.nextStarted(WebViewActivity.class);
        // The advert's linkUrl must reach the web page unchanged as its url extra.
        assertEquals(server.url("page/agreement"), web.getStringExtra("url"));

        UiWait.tap(activity.findViewById(R.id.tv_game_radio));
        // Reading the extra with a default of 0 means a missing category extra fails the test
        // instead of passing by accident.
        assertEquals(2, UiWait.nextStarted(CategoryRadioActivity.class).getIntExtra("category", 0));

        // sex filter: the bar collapses, the popup offers default / woman / man
        UiWait.tap(activity.findViewById(R.id.tv_select_sex));
        // The popup is not part of the activity's view tree, so it is fetched as the application's
        // latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        UiWait.until(popup::isShowing);
        TextView woman = popup.getContentView().findViewById(R.id.tv_2_popup);
        assertEquals(activity.getString(R.string.select_woman), woman.getText().toString());
        UiWait.tap(woman);
        // Choosing an option dismisses the popup and puts that option's label on the filter bar.
        assertFalse(popup.isShowing());
        assertEquals(activity.getString(R.string.select_woman),
                ((TextView) activity.findViewById(R.id.tv_select_sex)).getText().toString());
        // After filtering, only the post whose author was created with sex 0 is left, and the
        // queued post stays on top.
        waitForTexts(activity, "Still sending", "Coffee tonight?");
    }

    // L51: the new-likes tip shows once the bar collapses (here by the sex filter) and opens the likes page
    @Test
    public void newLikesTipOpensTheLikesPage() {
        SignedIn.as(server, "13800000017", "Max", 1);
        host = Robolectric.buildActivity(RadioHostActivity.class).setup();
        RadioHostActivity activity = host.get();
        View tip = activity.findViewById(R.id.tip_ll);
        // Idling the main looper runs the pending layout, so the tip's height is final before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("hidden while the bar is expanded", 0, tip.getHeight());

        UiWait.tap(activity.findViewById(R.id.tv_select_sex));
        // Dismissing the popup without choosing still leaves the bar collapsed, and that is what
        // reveals the tip.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals(activity.getString(R.string.new_likes),
                ((TextView) activity.findViewById(R.id.tv_radio_tip)).getText().toString());
        UiWait.tap(tip);
        // The default of true would hide a missing extra, so asserting false proves the tip passes
        // OpenALL as false.
        assertFalse(UiWait.nextStarted(NewZanActivity.class).getBooleanExtra("OpenALL", true));
    }

    @Test
    public void plazaTabOfTheMainScreenShowsTheFeed() throws Exception {
        SignedIn.as(server, "13800000015", "Max", 1);
        publish(server, userToken(server, "13800000016", "Amy", 0), "Picnic on Saturday");
        // This controller belongs to this test alone, which is why it is destroyed in the finally
        // block and not in close().
        ActivityController<org.lornelia.MIAN.ui.MainActivity> main =
                Robolectric.buildActivity(org.lornelia.MIAN.ui.MainActivity.class).setup();
        try {
            UiWait.tap(main.get().findViewById(R.id.main_tab_plaza));
            waitForTexts(main.get(), "Picnic on Saturday");

            // the circles tab, a swipe back to the broadcasts, then the circles tab again
            View plaza = (View) main.get().findViewById(R.id.rb_circle).getParent().getParent();
            androidx.viewpager.widget.ViewPager pager = plaza.findViewById(R.id.view_pager);
            UiWait.tap(plaza.findViewById(R.id.rb_circle));
            // Moving the pager without the tab means the second tap must move it back, which
            // checks the tab is not stuck on its checked state.
            pager.setCurrentItem(0);
            UiWait.tap(plaza.findViewById(R.id.rb_circle));
            assertEquals(1, pager.getCurrentItem());
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void failedPublishIsRetriedAfterConfirming() {
        User me = SignedIn.as(server, "13800000014", "Max", 1);
        host = Robolectric.buildActivity(RadioHostActivity.class).setup();
        RadioHostActivity activity = host.get();
        View failed = activity.findViewById(R.id.iv_radio_failed);
        TextView size = activity.findViewById(R.id.tv_publish_size);

        // a queued post is always mine (the list shows it as its author's once loaded)
        Radio queued = new Radio();
        queued.setBody(new BodyBean());
        queued.setUserId(Integer.parseInt(me.getUserId()));
        RadioQueue.getInstance().add(queued);
        // With publishing paused, the refresh broadcast sent below must leave the failure icon
        // visible.
        UploadService.publishPaused = true;
        // Sending the action directly gives the fragment the same broadcast it receives when a
        // publish fails.
        activity.sendBroadcast(new Intent("publish_radio_failed"));
        UiWait.until(() -> failed.getVisibility() == View.VISIBLE);
        activity.sendBroadcast(new Intent("refresh_radio_size"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("paused: the failure icon stays", View.VISIBLE, failed.getVisibility());

        UiWait.tap(activity.findViewById(R.id.fl_publish));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // withText throws when the prompt text is missing, so this call is itself the check that
        // the dialog asks about republishing.
        RadioTesting.withText(confirm, activity.getString(R.string.is_republish));
        UiWait.tap(RadioTesting.withText(confirm, activity.getString(R.string.confirm)));

        assertFalse(UploadService.publishPaused);
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(View.VISIBLE, size.getVisibility());
        // The size counter shows the one queued post once the retry is confirmed.
        assertEquals("1", size.getText().toString());
    }
}
