/*
 * Tests the topic tab and a topic's page against backend posts with topic tags. The seed creates
 * three posts: Eve's post tagged "weather", Amy's post tagged "weather;spring", and Amy's untagged
 * post. The tests expect two hot topics with weather first, two posts in the tab's feed, and two
 * posts and two participants on the weather page. Taps on topics and on the more and join controls
 * are checked through the intents they start.
 */
package org.lornelia.MIAN.ui.circle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.CircleApi;
import backend.UserRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.CircleDynamicAdapter;
import org.lornelia.MIAN.adapter.HotTopicAdapter;
import org.lornelia.MIAN.ui.MoreTopicActivity;
import org.lornelia.MIAN.ui.PublishCirclesActivity;
import org.lornelia.MIAN.ui.TopicDetailActivity;
import org.lornelia.MIAN.ui.fragment.TopicFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.SignedIn;
import testing.UiWait;

/** Topics: the topic tab with hot topics and the posts with topics, the full list (L78); a topic's page (L79). */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    /**
     * Shared by all tests and reset before each one in seed.
     */
    private static BackendServer server;
    private ActivityController<?> open;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void seed() {
        server.reset();
        // Only the signed-in session matters here, so the returned user isn't kept.
        SignedIn.as(server, "13900000001", "Al", 1);
        UserRecord eve = server.state().addUser("86", "13900000002", "pw1234", "Eve", 0);
        UserRecord amy = server.state().addUser("86", "13900000003", "pw1234", "Amy", 0);
        CircleApi circles = server.api(CircleApi.class);
        circles.addPost(eve, "Rain again", null, "weather");
        // A single post can carry two topics, separated by a semicolon, so this post counts toward
        // both weather and spring.
        circles.addPost(amy, "Sunny at last", null, "weather;spring");
        circles.addPost(amy, "No topic here", null, null);
    }

    @After
    public void close() {
        if (open != null) {
            open.pause().stop().destroy();
        }
    }

    @Test
    public void topicTabListsHotTopicsAndTheirPosts() {
        ActivityController<FragmentHostActivity> host = CircleUi.host(TopicFragment.class);
        open = host;
        View root = host.get().fragment.getView();
        RecyclerView hot = root.findViewById(R.id.rv_hot_topic);
        // The test expects weather, used by two posts, at position 0 and spring at position 1.
        UiWait.until(() -> hot.getAdapter().getItemCount() == 2);
        assertEquals("weather", ((HotTopicAdapter) hot.getAdapter()).getItem(0).getTagName());
        RecyclerView feed = root.findViewById(R.id.rv_circle_dynamic);
        // The untagged post is expected to be left out, which leaves two posts in the feed.
        UiWait.until(() -> ((CircleDynamicAdapter) feed.getAdapter()).getData().size() == 2);

        // Laying out binds row 1, and tapping it must open the spring topic.
        CircleUi.layout(hot);
        UiWait.tap(hot.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("spring", UiWait.nextStarted(TopicDetailActivity.class).getStringExtra("topic"));

        UiWait.tap(root.findViewById(R.id.tv_more_topic));
        Intent more = UiWait.nextStarted(MoreTopicActivity.class);
        // The list screen is built from the intent the tab actually started, so it gets the same
        // extras. It is destroyed in finally because open already holds the host.
        ActivityController<MoreTopicActivity> list = Robolectric.buildActivity(MoreTopicActivity.class, more).setup();
        try {
            RecyclerView all = list.get().findViewById(R.id.rv_topic);
            UiWait.until(() -> rows(all) == 2);
        } finally {
            list.pause().stop().destroy();
        }
    }

    private static int rows(RecyclerView list) {
        // The count uses the adapter's data list, so any header rows that getItemCount would
        // include are left out.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void topicPageShowsCountsAndPostsAndJoins() {
        Intent intent = new Intent().putExtra("topic", "weather");
        ActivityController<TopicDetailActivity> page = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup();
        open = page;
        TextView count = page.get().findViewById(R.id.tv_dynamic_count);
        // The count text is only checked for a leading 2, matching the two weather posts. The
        // participant label below must read exactly "2人参与", for Eve and Amy.
        UiWait.until(() -> count.getText().toString().startsWith("2"));
        assertEquals("2人参与", ((TextView) page.get().findViewById(R.id.tv_tag_user_count)).getText().toString());
        RecyclerView feed = page.get().findViewById(R.id.rv_circle_dynamic);
        UiWait.until(() -> ((CircleDynamicAdapter) feed.getAdapter()).getData().size() == 2);

        // Joining a topic opens the publish screen with that topic preset.
        UiWait.tap(page.get().findViewById(R.id.ll_join_topic));
        assertEquals("weather", UiWait.nextStarted(PublishCirclesActivity.class).getStringExtra("topic"));
    }
}
