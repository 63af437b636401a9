/*
 * Tests the Me tab of the main screen against the shared test backend. Before each test the
 * backend is reset, a woman named Zoe is signed in, and showMeTab builds MainActivity, taps the Me
 * tab and waits until its AnotherMeFragment is visible, keeping it in tab. Tests tap the
 * fragment's rows and check started intents, popups, toasts and backend records, reading popups
 * through Robolectric's latest-popup shadow. close destroys whatever controller holds at the end,
 * so a test that rebuilds the main screen must go through showMeTab, which reassigns both fields.
 */
package org.lornelia.littlemask.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.account.DataDownloadActivity;
import com.sk.weichat.ui.me.SettingActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.message.ChatTesting;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.view.ShareDialog;
import com.sk.weichat.xmpp.XmppService;

import app.http.HttpClientManager;

import backend.AccountApi;
import backend.AlbumApi;
import backend.BackendServer;
import backend.BackendState;
import backend.ChatApi;
import backend.MeApi;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.BlackListActivity;
import org.lornelia.MIAN.ui.CustomerComplaintsActivity;
import org.lornelia.MIAN.ui.FeedBackBugActivity;
import org.lornelia.MIAN.ui.FemaleAuthenticationIndexActivity;
import org.lornelia.MIAN.ui.MainActivity;
import org.lornelia.MIAN.ui.MyLikeActivity;
import org.lornelia.MIAN.ui.MyRadioActivity;
import org.lornelia.MIAN.ui.PersonalInfoActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import testing.SignedIn;
import testing.UiWait;

/**
 * The Me tab of the main screen: my profile, its rows and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private static BackendServer server;
    /**
     * Reassigned by every showMeTab call; close only ever destroys the current one.
     */
    private ActivityController<MainActivity> controller;
    private User me;
    /**
     * Set inside the wait in showMeTab, so it is valid only after that call returns.
     */
    private AnotherMeFragment tab;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void openMeTab() {
        server.reset();
        me = SignedIn.as(server, "13900000021", "Zoe", 0);
        showMeTab();
    }

    private void showMeTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        UiWait.tap(controller.get().findViewById(R.id.main_tab_me));
        // Switching tabs is not immediate, so this polls, and only a visible AnotherMeFragment
        // counts.
        UiWait.until(() -> {
            for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof AnotherMeFragment && f.isVisible()) {
                    tab = (AnotherMeFragment) f;
                    return true;
                }
            }
            return false;
        });
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private void tap(int id) {
        // Looks the id up inside the tab's own view, so rows with the same id elsewhere on the
        // screen are not hit.
        UiWait.tap(tab.getView().findViewById(id));
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String popupTitle() {
        PopupWindow popup = latestPopup();
        // Null when no popup exists, when it is dismissed, or when it has no title view, so
        // callers can compare with equals on the expected string.
        TextView title = popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(R.id.tv_title);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void showsMyProfile() {
        UiWait.until(() -> "Zoe".equals(((TextView) tab.getView().findViewById(R.id.tv_title_name_me)).getText().toString()));
    }

    @Test
    public void rowsOpenTheirScreens() {
        tap(R.id.tv_personal_information_me);
        assertNotNull(UiWait.nextStarted(PersonalInfoActivity.class));
        tap(R.id.tv_history_of_like_me);
        assertNotNull(UiWait.nextStarted(MyLikeActivity.class));
        tap(R.id.rl_customer_complaints);
        assertNotNull(UiWait.nextStarted(CustomerComplaintsActivity.class));
        tap(R.id.rl_feed_back_bug);
        assertNotNull(UiWait.nextStarted(FeedBackBugActivity.class));
        tap(R.id.rl_shezhi);
        assertNotNull(UiWait.nextStarted(SettingActivity.class));
        tap(R.id.rl_black_list);
        assertNotNull(UiWait.nextStarted(BlackListActivity.class));
        tap(R.id.rl_my_radio);
        assertNotNull(UiWait.nextStarted(MyRadioActivity.class));
    }

    /** Taps a row of the latest popup's list. */
    private static void pick(int position) {
        // Each list popup keeps its rows in a RecyclerView with the id rv.
        RecyclerView list = latestPopup().getContentView().findViewById(R.id.rv);
        // A view holder exists only once its row is laid out, so this waits before tapping.
        UiWait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        UiWait.tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    // L35: a user with no height or weight yet picks them and saves
    @Test
    public void profileEditSavesTheChosenHeightAndWeight() {
        tap(R.id.tv_personal_information_me);
        // The profile screen is launched from the intent the row started, as the app would.
        PersonalInfoActivity edit = UiWait.open(PersonalInfoActivity.class, UiWait.nextStarted(PersonalInfoActivity.class));
        // The form is filled from the server asynchronously; waiting for the nickname keeps the
        // later picks from being overwritten.
        UiWait.until(() -> "Zoe".equals(((TextView) edit.findViewById(R.id.edt_nick_name)).getText().toString()));
        UiWait.tap(edit.findViewById(R.id.tv_height));
        pick(35); // 165 CM
        UiWait.tap(edit.findViewById(R.id.tv_weight));
        pick(20); // 50 KG
        UiWait.tap(edit.findViewById(R.id.tv_right));
        // Saving finishes the screen, and only then are the server's height and weight checked.
        UiWait.until(edit::isFinishing);
        assertEquals(165, server.state().user(me.getUserId()).profile.getIntValue("height"));
        assertEquals(50, server.state().user(me.getUserId()).profile.getIntValue("weight"));
    }

    @Test
    public void evaluationsOfMeShowTheirCounts() {
        // Two evaluations name funny and one names cool, so the funny score must read 2.
        server.api(MeApi.class).evaluate(me.getUserId(), "funny", "cool");
        server.api(MeApi.class).evaluate(me.getUserId(), "funny");
        tap(R.id.tv_more_radio);
        // The counts arrive after the popup opens, so the check polls until funny reads 2.
        UiWait.until(() -> {
            android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup == null) {
                return false;
            }
            TextView funny = popup.getContentView().findViewById(R.id.tv_funny_score);
            return funny != null && "2".equals(funny.getText().toString());
        });
    }

    @Test
    public void versionRowSaysLatestWhenTheServerHasNoNewer() {
        tap(R.id.rl_version_me);
        // The test backend offers no newer version, so the row answers with the latest-version
        // toast.
        assertEquals(tab.getString(R.string.latest_version), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactServiceOpensTheChatWithTheServiceAccount() throws Exception {
        // where every login ends: the contacts, the service accounts among them, come to the device
        UiWait.open(DataDownloadActivity.class, new Intent());
        // The download screen ends by starting MainActivity; after that the service accounts are
        // on the device.
        UiWait.nextStarted(MainActivity.class);
        tap(R.id.tv_contact_service);
        Intent intent = UiWait.nextStarted(ChatActivity.class);
        // The expected service account id that the chat must open with.
        assertEquals("10000002", ((Friend) intent.getSerializableExtra("friend")).getUserId());
        // Connects the XMPP service before the chat opens, so the send below goes out.
        ServiceController<XmppService> service = ChatTesting.connect();
        ChatActivity chat = UiWait.open(ChatActivity.class, intent);
        ((TextView) chat.findViewById(R.id.et_chat_input)).setText("hello");
        UiWait.tap(chat.findViewById(R.id.btn_chat_send));
        UiWait.until(() -> server.api(ChatApi.class).messages().stream()
                .anyMatch(m -> "10000002".equals(m.getString("toUserId")) && "hello".equals(m.getString("content"))));
        // Destroyed here because the service is not tied to the class's controller.
        service.destroy();
    }

    @Test
    public void authenticationForAWomanOpensTheFemaleIndex() {
        // Waits until the profile has loaded before tapping, which the other row tests do not do.
        UiWait.until(() -> "Zoe".equals(((TextView) tab.getView().findViewById(R.id.tv_title_name_me)).getText().toString()));
        tap(R.id.rl_authentication);
        assertNotNull(UiWait.nextStarted(FemaleAuthenticationIndexActivity.class));
    }

    @Test
    public void inviteCodeIsAppliedForAndItsSuccessShown() {
        tap(R.id.rl_invitation_code_me);
        // The apply popup must show the free-apply title before its button is tapped.
        assertEquals(tab.getString(R.string.free_apply_invite_code), popupTitle());
        UiWait.tap(latestPopup().getContentView().findViewById(R.id.btn_certification_park));

        // Success is shown by the same title view changing, which is why popupTitle is polled.
        UiWait.until(() -> tab.getString(R.string.apply_succ).equals(popupTitle()));
        AccountApi.InviteCode code = server.api(AccountApi.class).inviteCodes().get(0);
        // The code the backend created must belong to Zoe.
        assertEquals(me.getUserId(), code.ownerId);
    }

    @Test
    public void shareRowOffersTheShareDialog() {
        tap(R.id.rl_share_me);
        // Checks both type and showing, since other popups may have been shown earlier.
        UiWait.until(() -> latestPopup() instanceof ShareDialog && latestPopup().isShowing());
        assertNotNull(latestPopup().getContentView().findViewById(R.id.platformshare_wechat));
    }

    @Test
    public void teenModeOpenedFromTheDailyTipRestartsTheMainScreen() {
        // The daily tip with the teen mode link appears after switching to the video tab.
        UiWait.tap(controller.get().findViewById(R.id.main_tab_video));
        UiWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_teen_mode) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        UiWait.tap(tip.findViewById(R.id.tv_open_teen_mode));

        // The preference key ends with the user id, so teen mode is stored per user.
        assertTrue(PreferenceUtil.getBoolean(controller.get(), "is_open_teen_mode" + me.getUserId(), false));
        assertTrue(controller.get().isFinishing());
        // The main screen finishes itself and starts a new one with is_refresh set.
        assertTrue(UiWait.nextStarted(MainActivity.class).getBooleanExtra("is_refresh", false));
    }

    // L26: my burn-after-reading photo was seen (burned); back on the tab, recover makes it viewable again
    @Test
    public void burnedPhotosAreRecovered() {
        AlbumApi albums = server.api(AlbumApi.class);
        AlbumApi.Photo photo = albums.addPhoto(me.getUserId(), "http://127.0.0.1/burn.jpg", 3, 0, null);
        String ben = server.state().addUser("86", "13900000022", "pw", "Ben", 1).userId;
        albums.looked(ben, photo.photoId);
        android.view.View burned = tab.getView().findViewById(R.id.rl_burn_after_reading);
        // Before the tab refreshes the row stays hidden, so the count is checked only after a
        // resume.
        assertEquals(android.view.View.GONE, burned.getVisibility());
        // Pausing and resuming makes the tab reload and see the burned photo.
        controller.pause().resume();
        TextView count = tab.getView().findViewById(R.id.tv_burn_nums);
        // One person burned the photo, so the count must read the string formatted with 1.
        UiWait.until(() -> tab.getString(R.string.burning_photos_peoples, 1).equals(count.getText().toString()));
        assertEquals(android.view.View.VISIBLE, burned.getVisibility());

        tap(R.id.tv_recover);
        UiWait.toast(tab.getString(R.string.recover_succ));
        assertEquals(android.view.View.GONE, burned.getVisibility());
        // Recovering must remove Ben's look on the server, not just hide the row.
        assertFalse(albums.hasLooked(ben, photo.photoId));
    }

    // K3: Me, Settings, Log out before the main screen has loaded; its answers arrive after and crash nothing
    @Test
    public void loggingOutBeforeTheMainScreenHasLoaded() throws Exception {
        // the main screen opened before has all its answers first; a new one opens with every answer held
        UiWait.until(() -> HttpClientManager.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        // Destroyed before state changes so nothing from the old screen is still pending when the
        // answers are held.
        controller.pause().stop().destroy();
        BackendState state = server.state();
        // A new nickname that can only appear if the held answers are bound after the logout.
        state.user(me.getUserId()).profile.put("nickName", "Zoe Lee");
        // the stand-in answers under its state's lock: holding it holds every answer until the logout
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch loggedOut = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (state) {
                held.countDown();
                try {
                    loggedOut.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        // The lock must be taken before the new main screen sends its requests, or their answers
        // could slip through.
        held.await();
        showMeTab();
        tap(R.id.rl_shezhi);
        SettingActivity settings = UiWait.open(SettingActivity.class, UiWait.nextStarted(SettingActivity.class));
        UiWait.tap(settings.findViewById(R.id.rl_exit));
        // Releases the lock only after logout, so every held answer arrives after it.
        loggedOut.countDown();
        // The new tab must still bind the renamed profile, which shows the late answers were
        // handled without crashing.
        UiWait.until(() -> "Zoe Lee".equals(((TextView) tab.getView().findViewById(R.id.tv_title_name_me)).getText().toString()));
    }
}
