/*
 * Tests circle posts in the feed fragment, the post detail screen and the user's own posts page
 * against the shared backend. The setup signs in Al, adds Eve and one post of hers. Each test
 * hosts a screen, waits with feedOf until the adapter holds the expected number of posts, then
 * taps row views found through CircleUi. It checks both the adapter's items and the post kept by
 * MsgApi. The controller kept in open is destroyed after each test.
 */
package org.lornelia.MIAN.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.BackendServer;
import backend.CircleApi;
import backend.MsgApi;
import backend.UserRecord;

import com.sk.weichat.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.CircleDynamicAdapter;
import org.lornelia.MIAN.adapter.CircleDynamicCommentAdapter;
import org.lornelia.MIAN.ui.CircleDynamicDetailActivity;
import org.lornelia.MIAN.ui.MyCircleDynamicActivity;
import org.lornelia.MIAN.ui.VideoPlayActivity;
import org.lornelia.MIAN.ui.fragment.CircleFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.SignedIn;
import testing.UiWait;

/**
 * Circle posts: liking one in the feed (L74), opening it and commenting (L75), my posts (L41) with
 * comments closed and deleting (L76), playing a post's video (L77).
 */
@RunWith(RobolectricTestRunner.class)
public class CirclePostsTest {
    private static BackendServer server;
    private User me;
    private UserRecord eve;
    /**
     * Eve's post as the server holds it; tests read its msgId and may change its body before a
     * screen loads it.
     */
    private JSONObject evePost;
    /**
     * The screen the teardown destroys; the detail activity in the first test is closed by its own
     * finally block instead.
     */
    private ActivityController<?> open;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void seed() {
        server.reset();
        me = SignedIn.as(server, "13900000001", "Al", 1);
        eve = server.state().addUser("86", "13900000002", "pw1234", "Eve", 0);
        evePost = server.api(CircleApi.class).addPost(eve, "Summit at dawn", null, null);
    }

    @After
    public void close() {
        if (open != null) {
            open.pause().stop().destroy();
        }
    }

    private CircleDynamicAdapter feedOf(View root, int size) {
        RecyclerView feed = root.findViewById(R.id.rv_circle_dynamic);
        // Waits until the adapter is set and holds exactly size posts, so the returned adapter
        // always reflects the loaded feed.
        UiWait.until(() -> feed.getAdapter() != null && ((CircleDynamicAdapter) feed.getAdapter()).getData().size() == size);
        return (CircleDynamicAdapter) feed.getAdapter();
    }

    @Test
    public void likeAPostOnceThenOpenItAndComment() {
        ActivityController<FragmentHostActivity> host = CircleUi.host(CircleFragment.class);
        open = host;
        View root = host.get().fragment.getView();
        CircleDynamicAdapter posts = feedOf(root, 1);
        RecyclerView feed = root.findViewById(R.id.rv_circle_dynamic);

        // The first tap likes the post: isPraise becomes 1, the praise count 1, and the server
        // holds one praise.
        UiWait.tap(CircleUi.rowView(feed, 0, R.id.ll_praises));
        UiWait.until(() -> posts.getItem(0).getIsPraise() == 1);
        assertEquals(1, posts.getItem(0).getCount().getPraise());
        assertEquals(1, server.api(MsgApi.class).post(evePost.getString("msgId")).getJSONArray("praises").size());
        // A second tap does not remove the like; it only shows the already-liked toast.
        UiWait.tap(CircleUi.rowView(feed, 0, R.id.ll_praises));
        assertEquals(host.get().getString(R.string.already_thumb_up), ShadowToast.getTextOfLatestToast());

        UiWait.tap(CircleUi.rowView(feed, 0, R.id.ll_comment));
        Intent detailIntent = UiWait.nextStarted(CircleDynamicDetailActivity.class);
        assertEquals(evePost.getString("msgId"), detailIntent.getStringExtra("msg_id"));

        // nextStarted only returns the intent, so the detail activity is launched here by hand
        // with it.
        ActivityController<CircleDynamicDetailActivity> detail = Robolectric.buildActivity(CircleDynamicDetailActivity.class, detailIntent).setup();
        try {
            View page = detail.get().getWindow().getDecorView();
            CircleDynamicAdapter shown = feedOf(page, 1);
            // The detail screen loads the like from the server, so isPraise is already 1.
            assertEquals(1, shown.getItem(0).getIsPraise());
            // The comment button opens an input dialog. Sending adds the comment to the list and
            // to the server, and raises the post's comment count to 1.
            UiWait.tap(CircleUi.rowView(page.findViewById(R.id.rv_circle_dynamic), 0, R.id.ll_comment));
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.et_comment)).setText("Lovely view");
            UiWait.tap(input.findViewById(R.id.tv_send));
            RecyclerView comments = page.findViewById(R.id.rv_comment);
            UiWait.until(() -> comments.getAdapter().getItemCount() == 1);
            assertEquals("Lovely view", ((CircleDynamicCommentAdapter) comments.getAdapter()).getItem(0).getBody());
            JSONArray stored = server.api(MsgApi.class).post(evePost.getString("msgId")).getJSONArray("comments");
            assertEquals("Lovely view", stored.getJSONObject(0).getString("body"));
            assertEquals(1, shown.getItem(0).getCount().getComment());
        } finally {
            // Destroyed in finally so a failed assertion does not leave the second activity
            // running.
            detail.pause().stop().destroy();
        }
    }

    @Test
    public void myPostsCloseCommentsAndDelete() {
        // Al's own post. The page shows one item even though Eve's post also exists, so only his
        // posts are listed.
        JSONObject mine = server.api(CircleApi.class).addPost(server.state().user(me.getUserId()), "My first walk", null, null);
        ActivityController<MyCircleDynamicActivity> page = Robolectric.buildActivity(MyCircleDynamicActivity.class).setup();
        open = page;
        View root = page.get().getWindow().getDecorView();
        CircleDynamicAdapter posts = feedOf(root, 1);
        assertEquals("My first walk", posts.getItem(0).getBody().getText());
        RecyclerView feed = root.findViewById(R.id.rv_circle_dynamic);

        UiWait.tap(CircleUi.rowView(feed, 0, R.id.iv_menu));
        // Prohibiting comments sets isAllowComment to 1 in the adapter item and in mine. The check
        // on mine relies on the server changing the same object addPost returned.
        CircleUi.tapInDialog(page.get().getString(R.string.prohibit_comments));
        UiWait.until(() -> posts.getItem(0).getIsAllowComment() == 1);
        assertEquals(page.get().getString(R.string.update_sccuess), ShadowToast.getTextOfLatestToast());
        assertEquals(1, mine.getIntValue("isAllowComment"));

        UiWait.tap(CircleUi.rowView(feed, 0, R.id.iv_menu));
        // Deleting empties the list and removes the post, so MsgApi returns null for its id.
        CircleUi.tapInDialog(page.get().getString(R.string.del_circle));
        UiWait.until(() -> posts.getData().isEmpty());
        assertTrue(server.api(MsgApi.class).post(mine.getString("msgId")) == null);
    }

    @Test
    public void playAPostsVideo() {
        // The stored body is edited before the feed loads, making the post type 4 with a video and
        // a cover image served by the test server.
        JSONObject body = evePost.getJSONObject("body");
        body.put("type", 4);
        body.put("videos", JSONArray.parseArray("[{\"oUrl\":\"" + server.url("files/walk.mp4") + "\"}]"));
        body.put("images", JSONArray.parseArray("[{\"oUrl\":\"" + server.url("files/walk.jpg") + "\"}]"));
        ActivityController<FragmentHostActivity> host = CircleUi.host(CircleFragment.class);
        open = host;
        View root = host.get().fragment.getView();
        feedOf(root, 1);
        // Tapping the video container starts VideoPlayActivity with the video URL and the image as
        // its cover.
        UiWait.tap(CircleUi.rowView(root.findViewById(R.id.rv_circle_dynamic), 0, R.id.fl_video_container));
        Intent play = UiWait.nextStarted(VideoPlayActivity.class);
        assertEquals(server.url("files/walk.mp4"), play.getStringExtra("video_url"));
        assertEquals(server.url("files/walk.jpg"), play.getStringExtra("video_cover_url"));
    }
}
