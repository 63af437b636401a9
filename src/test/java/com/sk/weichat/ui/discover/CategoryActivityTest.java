/*
 * Checks the public posts screen for one category against the shared backend. Two users each add
 * one post, and the screen opens with the category extra "400". Its list must then show both
 * posts, the one added later first. Choosing the second option in the sex filter popup must
 * relabel the filter and reload the list with only the post by the user created with sex 0.
 */
package com.sk.weichat.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;
import backend.CircleApi;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.SignedIn;
import testing.UiWait;

/**
 * Public posts by category (K34, CategoryActivity, "400" = all) with the sex filter popup (K35).
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    private static BackendServer server;
    /**
     * Kept so close can tear the screen down; it stays null if a test never opens it.
     */
    private ActivityController<CategoryActivity> open;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
    }

    @After
    public void close() {
        // Guards against a test that failed or returned before the screen was built.
        if (open != null) {
            open.pause().stop().destroy();
        }
    }

    private static String rowText(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Builds a fresh row from the adapter, so any position can be read whether or not the list
        // has laid it out.
        return ((TextView) adapter.getView(position, null, list).findViewById(R.id.body_tv)).getText().toString();
    }

    @Test
    public void listsPublicPostsAndFiltersBySex() {
        // A signed-in viewer; both posts below belong to other users, one added with sex 0 and one
        // with 1.
        SignedIn.as(server, "13900000031", "Al", 1);
        CircleApi circles = server.api(CircleApi.class);
        circles.addPost(server.state().addUser("86", "13900000032", "pw1234", "Eve", 0), "Summit at dawn", null, null);
        circles.addPost(server.state().addUser("86", "13900000033", "pw1234", "Bob", 1), "Tennis at noon", null, null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra(CategoryActivity.EXTRA_CATEGORY, "400");
        open = Robolectric.buildActivity(CategoryActivity.class, intent).setup();
        CategoryActivity activity = open.get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.discover_listview)).getRefreshableView();
        // Posts arrive after the screen's own load, so the test waits for both.
        UiWait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("Tennis at noon", rowText(list, 0));
        assertEquals("Summit at dawn", rowText(list, 1));

        UiWait.tap(activity.findViewById(R.id.tv_sex));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        UiWait.until(popup::isShowing);
        // The popup's second option is the one that sets the select_woman label on tv_sex.
        UiWait.tap(popup.getContentView().findViewById(R.id.tv_2_popup));
        assertEquals(activity.getString(R.string.select_woman), ((TextView) activity.findViewById(R.id.tv_sex)).getText().toString());
        // The new filter reloads the list, leaving only the post by the user added with sex 0.
        UiWait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("Summit at dawn", rowText(list, 0));
    }
}
