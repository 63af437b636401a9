/*
 * Covers the nickname search and the list of users the signed-in user liked. Setup seeds three
 * users at one location, two of whose nicknames start with "Am" and who differ in the last
 * argument passed to addUser. The search test checks the empty-query warning, the result list and
 * the profile intent; the likes test seeds one like on the server and opens the list screen in
 * like mode.
 */
package com.sk.weichat.ui.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import backend.BackendServer;
import backend.ParkApi;
import backend.UserRecord;

import com.sk.weichat.bean.User;
import com.sk.weichat.ui.me.BlackOrLikeListActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.ParkAdapter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.SignedIn;
import testing.UiWait;

/** Searching users of the other sex by nickname (K31) and the list of users I liked (K33). */
@RunWith(RobolectricTestRunner.class)
public class SearchAndLikesTest {
    private static BackendServer server;
    private User me;
    private UserRecord amy;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void seed() {
        server.reset();
        me = SignedIn.as(server, "13900000011", "Al", 1);
        amy = server.state().addUser("86", "13900000012", "pw1234", "Amy", 0);
        // Shares the prefix "Am" but is created with the signed-in user's last argument, so the
        // search has to leave it out and return one result.
        UserRecord amos = server.state().addUser("86", "13900000013", "pw1234", "Amos", 1);
        UserRecord bea = server.state().addUser("86", "13900000014", "pw1234", "Bea", 0);
        for (UserRecord u : new UserRecord[]{amy, amos, bea}) {
            u.profile.put("loc", JSON.parseObject("{\"lat\":22.5,\"lng\":114.1}"));
        }
    }

    /**
     * Same polling as in the nearby tests: up to 250 rounds of running the main looper and
     * sleeping 20 ms before a final assertion.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void searchFindsWomenByNicknameAndOpensTheProfile() throws InterruptedException {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        EditText box = search.findViewById(R.id.et_search);

        // Searching with an empty box shows the box's hint as a toast instead of running a search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(box.getHint().toString(), ShadowToast.getTextOfLatestToast());

        box.setText("Am");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.rv_user);
        ParkAdapter adapter = (ParkAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 1);
        assertEquals("Amy", adapter.getData().get(0).getNickName());

        // Without measure and layout the list has no view holders to tap.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        UiWait.tap(list.findViewHolderForAdapterPosition(0).itemView);
        // The profile intent from search carries the user's id as a String under "userId".
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("org.lornelia.littlemask.ui.UserInfoActivity", next.getComponent().getClassName());
        assertEquals(amy.userId, next.getStringExtra("userId"));
    }

    @Test
    public void likedUsersListShowsWhomILikedAndOpensTheProfile() throws InterruptedException {
        // The like is added on the server side without the UI, so the list screen must fetch it.
        server.api(ParkApi.class).likes(me.getUserId()).add(amy.userId);
        // The page type extra puts the shared black/like list screen in its like mode.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BlackOrLikeListActivity.class)
                .putExtra(BlackOrLikeListActivity.pageTypeExtraKey, BlackOrLikeListActivity.LIKE_LIST_TYPE);
        BlackOrLikeListActivity screen = Robolectric.buildActivity(BlackOrLikeListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2); // the refresh header and Amy

        // Position 1 is the liked user, since position 0 is the list's first, non-user row.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("org.lornelia.littlemask.ui.UserInfoActivity", next.getComponent().getClassName());
        assertEquals(amy.userId, next.getStringExtra("userId"));
    }
}
