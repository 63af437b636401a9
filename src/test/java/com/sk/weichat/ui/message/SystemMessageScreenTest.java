/*
 * Opens SystemMessageActivity by reflection for one notification category and drives its
 * pull-to-refresh list against the shared backend. reset signs Ann in and adds Bob. Each test then
 * plants likes, a notice, album requests or an evaluation on the server, and opens the screen with
 * a category number. It waits until the list holds the expected rows, then taps row views and
 * checks started intents, the clipboard, toasts and the server's records. close shuts down
 * whichever screen is open. open skips a test when the activity class cannot be loaded.
 */
package com.sk.weichat.ui.message;

import static com.sk.weichat.ui.message.ChatTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.AppConfig;
import com.sk.weichat.bean.MyPhoto;
import com.sk.weichat.bean.User;
import com.sk.weichat.view.PullToRefreshSlideListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.UpdatePhotoEvent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.AlbumApi;
import backend.BackendServer;
import backend.SystemMsgApi;
import backend.UserRecord;
import testing.SignedIn;
import testing.UiWait;

/**
 * The system notifications of one category (SystemMessageActivity, opened from the message centre
 * with the category as "页面类型"): likes and notices open what they are about, album requests are
 * allowed or refused and their photo viewed, an anonymous evaluation is appealed.
 * SystemMessageActivity opens RadioDetailActivity and TikTokDetailActivity (issues 18 and 20):
 * until they are in the build it stays out and these tests do not run.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageScreenTest {
    private static BackendServer server;
    /**
     * Holds the last screen opened so close can tear it down. A test that opens a second screen
     * must destroy the first itself, because open overwrites this field.
     */
    private ActivityController<? extends Activity> controller;
    private User me;
    private UserRecord bob;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
        me = SignedIn.as(server, "13800000231", "Ann", 0);
        bob = server.state().addUser("86", "13800000232", "pw", "Bob", 1);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(int pageType) {
        Class<? extends Activity> type;
        try {
            // Loaded by name so this class compiles without the activity. If it is absent,
            // assumeTrue marks the test skipped rather than failed.
            type = (Class<? extends Activity>) Class.forName("com.sk.weichat.ui.message.SystemMessageActivity");
        } catch (ClassNotFoundException e) {
            type = null;
        }
        assumeTrue("SystemMessageActivity is not in the build yet", type != null);
        controller = Robolectric.buildActivity(type, new Intent().putExtra("页面类型", pageType)).setup();
        return controller.get();
    }

    private static ListView list(Activity screen) {
        return ((PullToRefreshSlideListView) screen.findViewById(R.id.lv_content_message)).getRefreshableView();
    }

    /** Rows of the list (the first row is the pull-to-refresh header). */
    private static int rows(Activity screen) {
        ListAdapter adapter = list(screen).getAdapter();
        // getCount includes the header, so three adapter items mean two data rows. With no adapter
        // yet, it reports 0.
        return adapter == null ? 0 : adapter.getCount() - 1;
    }

    /** The row as the list shows it. */
    private static View row(Activity screen, int index) {
        ListView list = list(screen);
        // Data row 0 is child 1 because of the header, less the first visible position. For index
        // 1 with nothing scrolled, it waits for three children and returns child 2.
        UiWait.until(() -> list.getChildCount() > index + 1 - list.getFirstVisiblePosition());
        return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The user asks through the album's endpoint to see the owner's album. */
    private static void askToSeeAlbum(UserRecord from, String ownerId, String image) throws Exception {
        // Files the request over real HTTP as the requester, using a login token from the server
        // state, at the endpoint registered as applyLookUrl.
        FormBody body = new FormBody.Builder().add("access_token", server.state().login(from.userId))
                .add("toUserId", ownerId).add("image", image).build();
        Request request = new Request.Builder().url(server.url(AppConfig.ENDPOINTS.get("applyLookUrl"))).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The response must contain resultCode 1, or the request counts as not filed and the
            // test fails here.
            assertTrue(response.body().string().contains("\"resultCode\":1"));
        }
    }

    @Test
    public void likesOpenTheVideoAndNoticesCopyTheirInvitationCode() throws Exception {
        UserRecord amy = server.state().addUser("86", "13800000233", "pw", "Amy", 0);
        SystemMsgApi notices = server.api(SystemMsgApi.class);
        notices.praise(me.getUserId(), bob.userId, "r1", 2, 0);
        // Two likes for Ann, from Bob on r1 and from Amy on v1. The click at list position 1, the
        // first row after the header, is expected to open v1.
        notices.praise(me.getUserId(), amy.userId, "v1", 1, 0);

        Activity likes = open(301);
        waitFor("the two likes", () -> rows(likes) == 2);
        list(likes).performItemClick(null, 1, 1);
        Intent video = shadowOf(likes).getNextStartedActivity();
        assertEquals("org.lornelia.MIAN.ui.TikTokDetailActivity", video.getComponent().getClassName());
        assertEquals("v1", video.getStringExtra("msg_id"));
        UiWait.tap(row(likes, 0).findViewById(R.id.riv_head_item));
        assertEquals(likes.getString(R.string.lady_cannot_see_other_lady), ShadowToast.getTextOfLatestToast());
        // The likes screen is destroyed here because the next open() replaces controller, and
        // close would only tear down the second screen.
        controller.pause().stop().destroy();

        // The notice text ends with the code K7Q2, and tapping its title must copy just that code
        // to the clipboard.
        notices.systemMessage(me.getUserId(), 2, "邀请码申请已通过：K7Q2", null, null);
        Activity system = open(11);
        waitFor("the notice", () -> rows(system) == 1);
        UiWait.tap(row(system, 0).findViewById(R.id.tv_title_item));
        ClipboardManager clipboard = (ClipboardManager) system.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("K7Q2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(system.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerAllowsOneAlbumRequestRefusesAnotherAndViewsThePhoto() throws Exception {
        UserRecord carl = server.state().addUser("86", "13800000234", "pw", "Carl", 1);
        askToSeeAlbum(bob, me.getUserId(), "http://127.0.0.1:1/bob.jpg");
        askToSeeAlbum(carl, me.getUserId(), "http://127.0.0.1:1/carl.jpg");
        // Index 0 is Bob's request and index 1 is Carl's, in the order they were filed. Their
        // state fields are checked after the taps below.
        List<AlbumApi.LookApply> applies = server.api(AlbumApi.class).applies();

        Activity screen = open(307);
        waitFor("the two requests", () -> rows(screen) == 2);
        // Row 0 is Carl's, the later request, while an open request still shows its allow button.
        View carlRow = row(screen, 0);
        assertEquals(View.VISIBLE, carlRow.findViewById(R.id.tv_allow).getVisibility());
        UiWait.tap(carlRow.findViewById(R.id.tv_refuse));
        // The hidden status text of an open request already reads "denied": wait for it to show.
        waitFor("Carl refused", () -> row(screen, 0).findViewById(R.id.tv_refused).getVisibility() == View.VISIBLE
                && text(row(screen, 0), R.id.tv_refused).equals(screen.getString(R.string.request_denied)));
        // Refusing must record state 2 on Carl's request.
        assertEquals(2, applies.get(1).state);

        UiWait.tap(row(screen, 1).findViewById(R.id.tv_allow));
        // Allowing shows the approved text in the same status view, records state 1 on Bob's
        // request and hides the allow button.
        waitFor("Bob allowed", () -> text(row(screen, 1), R.id.tv_refused).equals(screen.getString(R.string.approved_request)));
        assertEquals(1, applies.get(0).state);
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.tv_allow).getVisibility());

        // The photo of the allowed request opens the album viewer with one photo of type 3 at
        // Bob's image URL.
        UiWait.tap(row(screen, 1).findViewById(R.id.fl_image));
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals("org.lornelia.MIAN.ui.PersonalAlbumActivity", viewer.getComponent().getClassName());
        ArrayList<MyPhoto> photos = viewer.getParcelableArrayListExtra("photoList");
        assertEquals(1, photos.size());
        assertEquals("http://127.0.0.1:1/bob.jpg", photos.get(0).getOriginalUrl());
        assertEquals(3, photos.get(0).getType());
        photos.get(0).setIsLooked(1);
        // Posting UpdatePhotoEvent for index 0 with the photo marked looked must relabel the row's
        // photo type as destroyed.
        EventBus.getDefault().post(new UpdatePhotoEvent(0, photos.get(0)));
        waitFor("the photo marked seen", () -> text(row(screen, 1), R.id.tv_photo_type).equals(screen.getString(R.string.destroyed)));
    }

    @Test
    public void anonymousEvaluationIsAppealed() throws Exception {
        // The returned JSON's status is checked at the end and must read 1 once the appeal has
        // been submitted.
        JSONObject evaluation = server.api(SystemMsgApi.class).anonymousEvaluation(me.getUserId(), bob.userId, "Late twice");

        Activity screen = open(306);
        waitFor("the evaluation", () -> rows(screen) == 1);
        View row = row(screen, 0);
        // For an evaluation not yet appealed, the tv_allow view carries the appeal label and acts
        // as the appeal button.
        assertEquals(screen.getString(R.string.to_appeal), text(row, R.id.tv_allow));
        UiWait.tap(row.findViewById(R.id.tv_allow));

        // After submitting, the list reloads and the status view shows the appealed text, with the
        // submit_succ toast as the latest toast.
        waitFor("the list reloaded as appealed", () -> row(screen, 0).findViewById(R.id.tv_refused).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.appealed), text(row(screen, 0), R.id.tv_refused));
        assertEquals(screen.getString(R.string.submit_succ), ShadowToast.getTextOfLatestToast());
        assertEquals(1, evaluation.getIntValue("status"));
    }
}
