/*
 * Tests publishing a text post with a topic to a circle the user has joined. The seed marks the
 * signed-in user's backend record with vip and joins that user to Eve's Hiking circle. The test
 * goes from the circle page to the publish screen, adds a topic extra, and checks the
 * empty-content toast, the success toast, and the stored post and topic.
 */
package org.lornelia.MIAN.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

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
import org.lornelia.MIAN.ui.CircleDetailActivity;
import org.lornelia.MIAN.ui.PublishCirclesActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testing.SignedIn;
import testing.UiWait;

/** Publishing a circle post from a circle's page, with a topic (L73). */
@RunWith(RobolectricTestRunner.class)
public class PublishCircleTest {
    private static BackendServer server;
    private User me;
    private JSONObject hiking;
    private ActivityController<?> open;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void seed() {
        server.reset();
        me = SignedIn.as(server, "13900000001", "Al", 1);
        UserRecord record = server.state().user(me.getUserId());
        // The flag is written directly into the server-side record, before any screen loads the
        // profile.
        record.profile.put("vip", 1);
        UserRecord eve = server.state().addUser("86", "13900000002", "pw1234", "Eve", 0);
        hiking = server.api(CircleApi.class).addCircle("Hiking", "Walks in the hills", eve);
        // The user joins Hiking on the backend, so the circle page opens as a member's page.
        server.api(CircleApi.class).join(hiking.getString("id"), record);
    }

    @After
    public void close() {
        if (open != null) {
            open.pause().stop().destroy();
        }
    }

    @Test
    public void publishTextToAJoinedCircle() {
        Intent intent = new Intent().putExtra("circle_id", hiking.getString("id"));
        ActivityController<CircleDetailActivity> page = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup();
        // The circle page is only needed to get the publish intent, so it is destroyed in finally
        // even if the waits fail.
        try {
            UiWait.until(() -> "Hiking".contentEquals(((android.widget.TextView) page.get().findViewById(R.id.tv_circle_name)).getText()));
            UiWait.tap(page.get().findViewById(R.id.iv_publish));
            intent = UiWait.nextStarted(PublishCirclesActivity.class);
        } finally {
            page.pause().stop().destroy();
        }
        // The intent started by the circle page already carries the circle id, and the topic extra
        // is added on top.
        intent.putExtra("topic", "trails");
        ActivityController<PublishCirclesActivity> publish = Robolectric.buildActivity(PublishCirclesActivity.class, intent).setup();
        open = publish;
        PublishCirclesActivity screen = publish.get();

        // A first tap with empty content must only show a toast, without publishing or finishing
        // the screen.
        UiWait.tap(screen.findViewById(R.id.tv_publish));
        assertEquals(screen.getString(R.string.enter_content_or_add_media_file), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edt_content)).setText("Ridge walk on Sunday");
        UiWait.tap(screen.findViewById(R.id.tv_publish));
        // The screen finishes once publishing succeeds, after which the latest toast is the
        // success message.
        UiWait.until(screen::isFinishing);
        assertEquals(screen.getString(R.string.publish_succ), ShadowToast.getTextOfLatestToast());
        // Index 0 is this test's post, because the reset cleared all posts and the seed adds none.
        JSONObject post = server.api(MsgApi.class).posts().get(0);
        assertEquals("Ridge walk on Sunday", post.getJSONObject("body").getString("text"));
        assertEquals(hiking.getString("id"), post.getString("circleId"));
        assertEquals("trails", post.getString("tag"));
        // Publishing with a topic must also record that topic under tagName.
        assertTrue(server.api(CircleApi.class).topics().get(0).getString("tagName").equals("trails"));
    }
}
