/*
 * Tests of the circle screens against a shared in-process backend. Before each test the backend is
 * reset and seeded: Al is signed in as the current user, and Eve owns two circles, one of which
 * has a single post. Each test drives the screens through taps and waits, then checks both the UI
 * and the backend's membership lists. The activity a test opens is kept in open so the teardown
 * can destroy it.
 */
package org.lornelia.MIAN.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import backend.BackendServer;
import backend.CircleApi;
import backend.UserRecord;

import com.sk.weichat.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.CircleAdapter;
import org.lornelia.MIAN.adapter.CircleAdapter2;
import org.lornelia.MIAN.adapter.CircleDynamicAdapter;
import org.lornelia.MIAN.adapter.CircleSortAdapter;
import org.lornelia.MIAN.ui.CircleDetailActivity;
import org.lornelia.MIAN.ui.MoreCircleTypeActivity;
import org.lornelia.MIAN.ui.fragment.CircleFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.SignedIn;
import testing.UiWait;

/**
 * Circles: the circle tab (L69), finding, joining and listing one's circles (L70), a circle's page
 * with joining (L71) and leaving (L72).
 */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {
    /**
     * The backend is shared by all tests and is set once per class; seed resets it before every
     * test.
     */
    private static BackendServer server;
    private User me;
    private UserRecord eve;
    private JSONObject hiking;
    private JSONObject books;
    /**
     * Holds whichever controller the current test opened, so close can tear it down whether the
     * test passes or fails.
     */
    private ActivityController<?> open;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void seed() {
        // The reset must run first, so circles, posts and members from earlier tests don't change
        // the counts asserted here.
        server.reset();
        me = SignedIn.as(server, "13900000001", "Al", 1);
        eve = server.state().addUser("86", "13900000002", "pw1234", "Eve", 0);
        // Eve creates both circles, so the signed-in user starts out as a member of neither.
        hiking = server.api(CircleApi.class).addCircle("Hiking", "Walks in the hills", eve);
        books = server.api(CircleApi.class).addCircle("Books", "Reading club", eve);
        server.api(CircleApi.class).addPost(eve, "Summit at dawn", hiking.getString("id"), null);
    }

    @After
    public void close() {
        if (open != null) {
            // The teardown follows the activity lifecycle: pause, then stop, then destroy.
            open.pause().stop().destroy();
        }
    }

    @Test
    public void circleTabShowsCirclesAndFeedAndOpensThem() {
        ActivityController<FragmentHostActivity> host = CircleUi.host(CircleFragment.class);
        open = host;
        View root = host.get().fragment.getView();
        RecyclerView grid = root.findViewById(R.id.rv_circle_type);
        // Circles load asynchronously, so the test waits for both of them before reading items.
        // The next line expects Hiking at position 0.
        UiWait.until(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("Hiking", ((CircleAdapter2) grid.getAdapter()).getItem(0).getCircleName());
        RecyclerView feed = root.findViewById(R.id.rv_circle_dynamic);
        CircleDynamicAdapter posts = (CircleDynamicAdapter) feed.getAdapter();
        UiWait.until(() -> posts.getData().size() == 1);
        assertEquals("Summit at dawn", posts.getData().get(0).getBody().getText());

        // Without a layout pass, findViewHolderForAdapterPosition returns null because no rows
        // have been bound.
        CircleUi.layout(grid);
        // Position 1 is Books, so the detail intent must carry the Books id as circle_id.
        UiWait.tap(grid.findViewHolderForAdapterPosition(1).itemView);
        Intent detail = UiWait.nextStarted(CircleDetailActivity.class);
        assertEquals(books.getString("id"), detail.getStringExtra("circle_id"));

        UiWait.tap(root.findViewById(R.id.tv_more_circle));
        UiWait.nextStarted(MoreCircleTypeActivity.class);
    }

    @Test
    public void findJoinListMineAndExit() {
        ActivityController<MoreCircleTypeActivity> more = Robolectric.buildActivity(MoreCircleTypeActivity.class).setup();
        open = more;
        ViewPager pager = more.get().findViewById(R.id.view_pager);
        RecyclerView find = pager.findViewById(R.id.rv_find_circle);
        UiWait.until(() -> find.getAdapter().getItemCount() == 2);
        CircleSortAdapter found = (CircleSortAdapter) find.getAdapter();
        // rowView lays out the find list and returns the join button of row 0, which is Hiking.
        UiWait.tap(CircleUi.rowView(find, 0, R.id.tv_join_circle));
        // After joining, the row's status becomes 1. The backend check below confirms the
        // membership really changed.
        UiWait.until(() -> found.getItem(0).getStatus() == 1);
        assertTrue(server.api(CircleApi.class).members(hiking.getString("id")).contains(me.getUserId()));

        pager.setCurrentItem(1);
        // Idling lets the pager create and attach the second page before its list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView mine = pager.findViewById(R.id.rb_mine_circle);
        // The list's adapter can still be null while the page loads, which is why the wait checks
        // for null before casting.
        UiWait.until(() -> mine.getAdapter() != null && ((CircleAdapter) mine.getAdapter()).getData().size() == 1);
        CircleAdapter mineAdapter = (CircleAdapter) mine.getAdapter();
        assertEquals("Hiking", mineAdapter.getItem(0).getCircleName());

        // The row menu opens an XPopup menu in a dialog, and tapInDialog selects the exit entry by
        // its string resource.
        UiWait.tap(CircleUi.rowView(mine, 0, R.id.iv_menu));
        CircleUi.tapInDialog(more.get().getString(R.string.exit_circle));
        // The row disappears once the exit completes, and the backend must then no longer list the
        // user as a member.
        UiWait.until(() -> mineAdapter.getData().isEmpty());
        assertFalse(server.api(CircleApi.class).members(hiking.getString("id")).contains(me.getUserId()));
    }

    @Test
    public void joinThenLeaveACircle() {
        // The page opens for Hiking, which the user hasn't joined, so the join button is shown and
        // the menu is hidden.
        Intent intent = new Intent().putExtra("circle_id", hiking.getString("id"));
        ActivityController<CircleDetailActivity> page = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup();
        open = page;
        CircleDetailActivity detail = page.get();
        View join = detail.findViewById(R.id.tv_join_circle);
        // The visibility checks below are only meaningful once the circle has loaded, which the
        // name showing proves.
        UiWait.until(() -> "Hiking".contentEquals(((android.widget.TextView) detail.findViewById(R.id.tv_circle_name)).getText()));
        assertEquals(View.VISIBLE, join.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_menu).getVisibility());
        RecyclerView feed = detail.findViewById(R.id.rv_circle_dynamic);
        UiWait.until(() -> ((CircleDynamicAdapter) feed.getAdapter()).getData().size() == 1);

        // Joining hides the join button and shows the menu. Exiting through the menu shows the
        // join button again.
        UiWait.tap(join);
        UiWait.until(() -> join.getVisibility() == View.GONE);
        assertTrue(server.api(CircleApi.class).members(hiking.getString("id")).contains(me.getUserId()));
        View menu = detail.findViewById(R.id.iv_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());

        UiWait.tap(menu);
        CircleUi.tapInDialog(detail.getString(R.string.exit_circle));
        UiWait.until(() -> join.getVisibility() == View.VISIBLE);
        assertFalse(server.api(CircleApi.class).members(hiking.getString("id")).contains(me.getUserId()));
    }
}
