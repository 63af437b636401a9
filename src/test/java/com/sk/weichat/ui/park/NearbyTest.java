/*
 * Checks the nearby lists as seen by a signed-in user: which users appear, how the online filter
 * narrows them, what a tap opens and what the card menu does. Setup seeds two users created with
 * the last argument 0 and one with 1, all at one location, with only one of them online. One test
 * runs through the main screen and the other through the ParkHostActivity test host, and both find
 * each list through the pager's adapter and the RecyclerView's ParkAdapter. waitFor runs the main
 * looper between checks so posted results reach the adapters.
 */
package com.sk.weichat.ui.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;

import backend.BackendServer;
import backend.ParkApi;
import backend.UserRecord;

import com.sk.weichat.bean.User;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.ParkAdapter;
import org.lornelia.MIAN.ui.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.SignedIn;
import testing.UiWait;

/**
 * The nearby tab (L50, K29, K30): on the main screen a man sees the women's lists, the online filter
 * narrows them and the tabs opened after it, a tap opens a woman's profile by class name, and the card menu likes and blacklists.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    private static BackendServer server;
    private User me;
    private UserRecord amy;
    private UserRecord bea;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void seed() {
        server.reset();
        me = SignedIn.as(server, "13900000001", "Al", 1);
        amy = server.state().addUser("86", "13900000002", "pw1234", "Amy", 0);
        bea = server.state().addUser("86", "13900000003", "pw1234", "Bea", 0);
        // Only this user is marked online, so the online filter should leave exactly one name.
        bea.profile.put("onlinestate", 1);
        // Created with the same last argument as the signed-in user and never listed, which shows
        // the lists hold only the other group.
        UserRecord cal = server.state().addUser("86", "13900000004", "pw1234", "Cal", 1);
        for (UserRecord u : List.of(amy, bea, cal)) {
            // Every seeded user gets the same coordinates, so distance plays no part in who is
            // listed.
            u.profile.put("loc", JSON.parseObject("{\"lat\":31.2,\"lng\":121.5}"));
        }
    }

    /**
     * Up to 250 rounds of running the main looper and sleeping 20 ms, about five seconds in all;
     * the sleep gives background work time to post its results, and the final assertTrue fails
     * with no message if the condition never became true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> names(ParkAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (User u : adapter.getData()) {
            names.add(u.getNickName());
        }
        return names;
    }

    /**
     * Page 0 of the pager is the first list; the fragment comes from the pager's adapter, not from
     * a view lookup.
     */
    private UserListFragment girlsNearby(ParkHostActivity host) {
        ViewPager pager = host.findViewById(R.id.vp_content_girl_park);
        return ((UserListPagerAdapter) pager.getAdapter()).getItem(0);
    }

    private ParkAdapter adapterOf(UserListFragment page) {
        return (ParkAdapter) ((RecyclerView) page.findViewById(R.id.rv_user)).getAdapter();
    }

    @Test
    public void manSeesWomenNearbyAndTheOnlineFilterAndOpensAProfile() throws InterruptedException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.vp_content_girl_park);
        UserListFragment page = ((UserListPagerAdapter) pager.getAdapter()).getItem(0);
        ParkAdapter adapter = adapterOf(page);
        waitFor(() -> adapter.getData().size() == 2);
        // Both users come back in the order they were seeded.
        assertEquals(List.of("Amy", "Bea"), names(adapter));

        // The filter narrows the adapter already on screen rather than building a new one.
        UiWait.tap(main.findViewById(R.id.tv_online_park));
        waitFor(() -> adapter.getData().size() == 1);
        assertEquals(List.of("Bea"), names(adapter));

        // A tab not shown before the filter lists what the filter asks for.
        UiWait.tap(main.findViewById(R.id.rb_girl2_park));
        // Page 1 is read only after the filter is on, so its first load must already apply the
        // filter.
        ParkAdapter newUsers = adapterOf(((UserListPagerAdapter) pager.getAdapter()).getItem(1));
        waitFor(() -> newUsers.getData().size() == 1);
        assertEquals(List.of("Bea"), names(newUsers));

        // Switching back to the first tab shows the list whose card is tapped next.
        UiWait.tap(main.findViewById(R.id.rb_girl1_park));
        RecyclerView list = page.findViewById(R.id.rv_user);
        // After the filter, position 0 is the only online user.
        UiWait.tap(list.findViewHolderForAdapterPosition(0).itemView);
        // The profile screen is another package's UserInfoActivity, and this intent carries the
        // whole User, serialized under "user".
        Intent next = UiWait.nextStarted(org.lornelia.littlemask.ui.UserInfoActivity.class);
        assertEquals(bea.userId, ((User) next.getSerializableExtra("user")).getUserId());
    }

    @Test
    public void cardMenuLikesThenBlacklistsAUser() throws InterruptedException {
        ParkHostActivity host = Robolectric.setupActivity(ParkHostActivity.class);
        UserListFragment page = girlsNearby(host);
        ParkAdapter adapter = adapterOf(page);
        waitFor(() -> adapter.getData().size() == 2);
        RecyclerView list = page.findViewById(R.id.rv_user);
        // Robolectric does not lay out the list on its own; without measure and layout no view
        // holders exist and findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // The menu's first entry likes the card's user; the backend like list, the adapter item's
        // flag and the toast must all change.
        UiWait.tap(openCardMenu(list, 0).findViewById(R.id.tv_title1));
        waitFor(() -> server.api(ParkApi.class).likes(me.getUserId()).contains(amy.userId));
        waitFor(() -> adapter.getData().get(0).getIsLiked() == 1);
        assertEquals(host.getString(R.string.add_like_succ), ShadowToast.getTextOfLatestToast());

        // Position 0 is still the same user, and its menu's second entry now reads as adding to
        // the blacklist.
        TextView blacklist = openCardMenu(list, 0).findViewById(R.id.tv_title2);
        assertEquals(host.getString(R.string.add_to_blacklist), blacklist.getText().toString());
        UiWait.tap(blacklist);
        // Blacklisting removes the user from the adapter, leaving one card.
        waitFor(() -> adapter.getData().size() == 1);
        assertTrue(server.api(ParkApi.class).blacklist(me.getUserId()).contains(amy.userId));
        assertEquals(List.of("Bea"), names(adapter));
    }

    /**
     * Taps a card's favourite icon and runs the main looper so the menu dialog is shown before it
     * is returned as the latest dialog.
     */
    private static android.app.Dialog openCardMenu(RecyclerView list, int position) {
        UiWait.tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_favorite_park));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }
}
