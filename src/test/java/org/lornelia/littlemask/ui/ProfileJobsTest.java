/*
 * Drives another user's profile screen end to end against the shared test backend. Each test seeds
 * a signed-in man and a woman, Amy, then opens UserInfoActivity by intent with the target's id and
 * waits until the title shows the nickname. It then taps rows and popups and checks toasts,
 * started intents and what the backend recorded. The controller fields hold whichever profile and
 * moments screens are open, and close tears both down before each new open and after every test.
 * Popups are read through Robolectric's latest-popup shadow, so each lookup sees only the most
 * recently shown window.
 */
package org.lornelia.littlemask.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendServer;
import backend.MeApi;
import backend.ParkApi;
import backend.PayApi;
import backend.ProfileApi;
import backend.UserRecord;
import backend.WalletApi;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.call.Jitsi_pre;
import com.sk.weichat.ui.dialog.PayPopupWindow;
import com.sk.weichat.ui.dialog.RoundCloseButtonPopupWindow;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.park.DynamicActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.FemaleAuthenticationIndexActivity;
import org.lornelia.MIAN.ui.MembershipCenterActivity;
import org.lornelia.MIAN.ui.PublishDynamicActivity;
import org.lornelia.MIAN.ui.RadioDetailActivity;
import org.lornelia.MIAN.ui.ReportAndComplaintTest;
import org.lornelia.MIAN.ui.ReportUserActivity;
import org.lornelia.MIAN.ui.fragment.RadioTesting;
import org.lornelia.MIAN.view.CommonConfirmTipPop;
import org.lornelia.littlemask.wxapi.WXPayEntryActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.SignedIn;
import testing.UiWait;

/**
 * Another user's profile (L92-L95, L98-L100, K32, K47-K51), opened by class name with the user's id
 * as the nearby tab opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Shared by every test in the class and reset in seed, so each test starts from the same
     * users.
     */
    private static BackendServer server;
    /**
     * The signed-in man (sex 1) whose looks, likes, wallet and unlocks the tests check; one test
     * swaps him for a woman.
     */
    private User me;
    /**
     * The seeded woman (sex 0) whose profile most tests open; seed marks her social account
     * visible and gives her a location, but leaves her audio setting off.
     */
    private UserRecord amy;
    /**
     * Null when no profile is open; close and openProfile rely on this to know whether there is
     * anything to destroy.
     */
    private ActivityController<UserInfoActivity> controller;
    /**
     * Set only by openMoments, for a moments screen started from a profile.
     */
    private ActivityController<DynamicActivity> moments;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void seed() {
        // Reset before seeding so users, payments and reports from an earlier test are gone.
        server.reset();
        me = SignedIn.as(server, "13900000001", "Al", 1);
        amy = server.state().addUser("86", "13900000002", "pw1234", "Amy", 0);
        amy.settings().put("isWechatVisible", 1);
        amy.profile.put("loc", com.alibaba.fastjson.JSON.parseObject("{\"lat\":31.2,\"lng\":121.5}"));
    }

    @After
    public void close() {
        // Both fields are set to null after destroying, so calling close again does nothing;
        // openProfile calls it before every open and JUnit calls it after each test.
        if (moments != null) {
            moments.pause().stop().destroy();
            moments = null;
        }
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private UserInfoActivity openProfile(String userId) {
        // Only one profile lives at a time, and any moments screen opened from the previous
        // profile is closed with it.
        close();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "org.lornelia.littlemask.ui.UserInfoActivity");
        // The userId extra is the only input that selects whose profile loads.
        intent.putExtra("userId", userId);
        controller = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
        return controller.get();
    }

    /** Opens the profile and waits until the user's answer is bound (the title shows the nickname). */
    private UserInfoActivity openLoaded(String userId, String nickName) {
        UserInfoActivity screen = openProfile(userId);
        // The profile loads asynchronously, and the title equals the nickname only once the
        // server's answer has been bound. Tapping earlier could hit rows that are not yet set up.
        UiWait.until(() -> nickName.equals(((TextView) screen.findViewById(R.id.tv_title_name_radio)).getText().toString()));
        return screen;
    }

    /** The client config (funcPrice) as the start loads it from the server. */
    private static void loadClientConfig() throws Exception {
        // Uses a plain OkHttp client to fetch the config path, then stores the data object as the
        // core manager's client config, because the unlock price the pay popups show comes from
        // it. Tests that pay call this before opening the profile.
        okhttp3.Response reply = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.url(com.sk.weichat.AppConfig.CONFIG_PATH)).build()).execute();
        MyApplication.getInstance().getCoreManager().setClientConfig(com.alibaba.fastjson.JSON.parseObject(reply.body().string())
                .getJSONObject("data").toJavaObject(com.sk.weichat.bean.ConfigBean.class));
    }

    private DynamicActivity openMoments(Intent intent) {
        // Destroys an earlier moments screen first, so opening hers and then mine never leaves two
        // alive.
        if (moments != null) {
            moments.pause().stop().destroy();
        }
        moments = Robolectric.buildActivity(DynamicActivity.class, intent).setup();
        return moments.get();
    }

    /** Waits for a popup window of this type to show and answers its content. */
    private static View popupShown(Class<? extends PopupWindow> type) {
        // Polls because popups appear after asynchronous answers. Checking both the type and
        // isShowing skips an older window of another type and one already dismissed.
        UiWait.until(() -> {
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return type.isInstance(window) && window.isShowing();
        });
        return popup();
    }

    private static String toast() {
        // A missing toast becomes an empty string, so the equals checks inside wait lambdas never
        // throw.
        return Objects.toString(ShadowToast.getTextOfLatestToast(), "");
    }

    /** A click after the app's click filter's interval (clicks on one view within 1 s are dropped). */
    private static void tapLater(View view) throws InterruptedException {
        // 1100 ms clears the filter's 1 s interval with a 100 ms margin.
        Thread.sleep(1100);
        UiWait.tap(view);
    }

    private static View popup() {
        // Expects that some popup has already been shown; callers use it right after a tap that
        // opens one.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    // L92 (a man without VIP uses one of the day's looks) and L93 (like, then unlike)
    @Test
    public void viewAndLikeAUser() {
        UserInfoActivity screen = openLoaded(amy.userId, "Amy");
        // Opening the profile uses up one of today's looks. Waiting for the server to record it
        // means the like below does not race that request.
        UiWait.until(() -> server.api(ProfileApi.class).looksToday(me.getUserId()).contains(Long.valueOf(amy.userId)));

        UiWait.tap(screen.findViewById(R.id.tv_like_park));
        // The success toast only appears once the like request has been answered, so checking the
        // server's likes after this is not racy.
        UiWait.until(() -> toast().equals(screen.getString(R.string.add_like_succ)));
        assertTrue(server.api(ParkApi.class).likes(me.getUserId()).contains(amy.userId));
    }

    // L98: nothing ticked is refused; two traits are sent once
    @Test
    public void evaluateAUser() throws InterruptedException {
        UserInfoActivity screen = openLoaded(amy.userId, "Amy");
        // A size of exactly one shows that opening the profile counted a single look.
        UiWait.until(() -> server.api(ProfileApi.class).looksToday(me.getUserId()).size() == 1);
        UiWait.tap(screen.findViewById(R.id.rl_evaluation_park));
        View content = popup();
        // Two submits with nothing ticked, the second made past the click filter, must leave the
        // refusal toast showing.
        UiWait.tap(content.findViewById(R.id.tv_comment));
        tapLater(content.findViewById(R.id.tv_comment));
        UiWait.until(() -> toast().equals(screen.getString(R.string.please_select_your_evaluation_multiple_choices_are_allowed)));

        ((android.widget.CheckBox) content.findViewById(R.id.cb_funny_score)).setChecked(true);
        ((android.widget.CheckBox) content.findViewById(R.id.cb_cool_score)).setChecked(true);
        // tapLater again, because the last refused tap was on this same view less than a second
        // ago.
        tapLater(content.findViewById(R.id.tv_comment));
        UiWait.until(() -> toast().equals(screen.getString(R.string.evaluation_success)));
        // The recorded list must be exactly the two ticked traits in checkbox order; the refused
        // submits added nothing.
        assertEquals(List.of("funny", "cool"), server.api(ProfileApi.class).evaluation(me.getUserId(), amy.userId));
    }

    // K51 and L99: the more menu blocks the user; L100: its report item opens the report screen, which sends a report
    @Test
    public void blockAndReportFromTheMoreMenu() throws Exception {
        UserInfoActivity screen = openLoaded(amy.userId, "Amy");
        UiWait.until(() -> server.api(ProfileApi.class).looksToday(me.getUserId()).size() == 1);
        // The more menu is a popup, and popup() reads its content right after the tap.
        UiWait.tap(screen.findViewById(R.id.iv_more_radio));
        UiWait.tap(popup().findViewById(R.id.tv_add_black_list_pop));
        UiWait.until(() -> toast().equals(screen.getString(R.string.join_blacklist_successfully)));
        assertTrue(server.api(MeApi.class).blacklist(me.getUserId()).contains(amy.userId));

        // Opens the menu a second time, this time for its report item.
        UiWait.tap(screen.findViewById(R.id.iv_more_radio));
        UiWait.tap(popup().findViewById(R.id.tv_report_pop));
        // nextStarted only returns the intent the profile started; the report screen is then
        // launched from that intent by the test.
        Intent report = UiWait.nextStarted(ReportUserActivity.class);
        assertEquals(amy.userId, report.getStringExtra("toUserId"));

        ReportUserActivity reportScreen = UiWait.open(ReportUserActivity.class, report);
        // The first submit with no reason is refused. After reasons are picked, a submit without a
        // screenshot is refused too, and only the third submit goes through.
        UiWait.tap(reportScreen.findViewById(R.id.tv_right));
        assertEquals(reportScreen.getString(R.string.please_select_the_reason_for_the_complaint), toast());
        UiWait.tap(reportScreen.findViewById(R.id.rb_02));
        UiWait.tap(reportScreen.findViewById(R.id.rb_04)); // a changed reason is the one sent
        UiWait.tap(reportScreen.findViewById(R.id.tv_right));
        assertEquals(reportScreen.getString(R.string.please_provide_relevant_screenshots), toast());
        ReportAndComplaintTest.pickScreenshot(reportScreen);
        UiWait.tap(reportScreen.findViewById(R.id.tv_right));
        UiWait.toast(reportScreen.getString(R.string.submit_succ));
        // Index 0 is this report, since seed emptied the server's reports.
        ProfileApi.Report sent = server.api(ProfileApi.class).reports().get(0);
        assertEquals(amy.userId, sent.toUserId);
        assertEquals(13, sent.reason);
    }

    // K32: a user's moments from the profile; on my own the publish button opens the publisher
    @Test
    public void momentsFromTheProfile() {
        UserInfoActivity screen = openLoaded(amy.userId, "Amy");
        // Her moments must be started with her id and sex 0, and the title built from the "her"
        // string.
        UiWait.tap(screen.findViewById(R.id.rl_activity_dongtai));
        Intent hers = UiWait.nextStarted(DynamicActivity.class);
        assertEquals(amy.userId, hers.getStringExtra("userId"));
        // The default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, hers.getIntExtra("sex", -1));
        DynamicActivity her = openMoments(hers);
        assertEquals(her.getString(R.string.s_moments, her.getString(R.string.her)),
                ((TextView) her.findViewById(R.id.tv_title_center)).getText().toString());

        // Opening my own profile goes through close, which also destroys her moments screen.
        screen = openLoaded(me.getUserId(), "Al");
        UiWait.tap(screen.findViewById(R.id.rl_activity_dongtai));
        DynamicActivity mine = openMoments(UiWait.nextStarted(DynamicActivity.class));
        assertEquals(mine.getString(R.string.my_moments), ((TextView) mine.findViewById(R.id.tv_title_center)).getText().toString());
        // The right button is checked only on my own moments, where it must start the publisher.
        UiWait.tap(mine.findViewById(R.id.tv_right));
        UiWait.nextStarted(PublishDynamicActivity.class);
    }

    // L57 from a profile: her open program shows as her running broadcast, and the row opens it
    @Test
    public void herRunningBroadcastOpensFromTheProfile() throws Exception {
        // Amy publishes an open program before her profile opens, so its first load already sees
        // it; program holds the id the row must pass on.
        String program = RadioTesting.publish(server, server.state().login(amy.userId), "Dinner?", "isActivity", "1");
        UserInfoActivity screen = openLoaded(amy.userId, "Amy");
        String words = screen.getString(R.string.launching_a_broadcast, screen.getString(R.string.her));
        // The broadcast row fills in after the profile's data arrives, so this waits for its text
        // rather than reading it once.
        UiWait.until(() -> words.equals(((TextView) screen.findViewById(R.id.tv_broadcasting)).getText().toString()));
        UiWait.tap(screen.findViewById(R.id.rl_broadcasting));
        assertEquals(program, UiWait.nextStarted(RadioDetailActivity.class).getStringExtra("radio_id"));
    }

    // L94: no contact with myself; a voice call needs the other's audio setting on
    @Test
    public void noUnlockOnMyOwnProfileOrWithVoiceOff() {
        // On my own profile the chat and voice rows must refuse with a toast.
        UserInfoActivity screen = openLoaded(me.getUserId(), "Al");
        UiWait.tap(screen.findViewById(R.id.rl_private_chat_park));
        assertEquals(screen.getString(R.string.you_cannot_talk_to_yourself), toast());
        UiWait.tap(screen.findViewById(R.id.rl_voice_park));
        assertEquals(screen.getString(R.string.you_cannot_call_yourself), toast());

        screen = openLoaded(amy.userId, "Amy");
        // Amy's audio setting was never turned on in seed, so her voice row is refused.
        UiWait.tap(screen.findViewById(R.id.rl_voice_park));
        assertEquals(screen.getString(R.string.other_party_has_turned_off_the_mac_connection), toast());
    }

    // L94 and K48: a man without VIP is offered VIP or to pay funcPrice; paid from the wallet, the
    // social account shows (K50: none filled in) and "send my social account" opens the chat
    @Test
    public void aManWithoutVipPaysToUnlock() throws Exception {
        // Loaded first because the amount on the pay sheet comes from the client config.
        loadClientConfig();
        WalletApi wallet = server.api(WalletApi.class);
        // Sets both the server's pay password and the app's local password status, so the wallet
        // path asks for the existing password.
        wallet.setPayPassword(server.state().user(me.getUserId()), "123456");
        MyApplication.getInstance().setPayPasswordStatus(me.getUserId(), 1);
        // A balance of 25 means the 10 unlock leaves 15, which is checked after paying.
        wallet.wallet(me.getUserId()).balance = new BigDecimal("25");
        UserInfoActivity screen = openLoaded(amy.userId, "Amy");

        UiWait.tap(screen.findViewById(R.id.rl_wechat));
        // The first offer takes the VIP button, which must start the membership screen.
        UiWait.tap(popupShown(RoundCloseButtonPopupWindow.class).findViewById(R.id.btn_vip_park));
        UiWait.nextStarted(MembershipCenterActivity.class);

        // tapLater, because the same row was tapped less than a second ago.
        tapLater(screen.findViewById(R.id.rl_wechat));
        UiWait.tap(popupShown(RoundCloseButtonPopupWindow.class).findViewById(R.id.btn_pay10_park));
        View sheet = popupShown(PayPopupWindow.class);
        assertEquals("10", ((TextView) sheet.findViewById(R.id.tv_amount_pay)).getText().toString());
        ((RadioGroup) sheet.findViewById(R.id.rg_payment_method_pay)).check(R.id.rb_2_pay);
        // Pays with the wallet option checked just above.
        UiWait.tap(sheet.findViewById(R.id.btn_pay));
        // Waits for the password dialog. No confirm button is tapped after the six digits are
        // typed into its first child, so typing them alone must submit the payment.
        UiWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gpvPassword) != null);
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.gpvPassword)).getChildAt(0)).setText("123456");

        // The social account popup showing again is the sign that the payment finished.
        View account = popupShown(RoundCloseButtonPopupWindow.class);
        assertTrue(server.api(PayApi.class).hasUnlocked(me.getUserId(), 1, amy.userId));
        // compareTo ignores scale, so 15 matches 15.00, which equals would reject; 25 − 10 = 15.
        assertEquals(0, new BigDecimal("15").compareTo(wallet.wallet(me.getUserId()).balance));
        assertEquals(screen.getString(R.string.has_not_filled_out_social_account), ((TextView) account.findViewById(R.id.tv_content)).getText().toString());
        UiWait.tap(account.findViewById(R.id.btn_certification_park));
        // The "send my social account" button must start the chat with Amy as the friend.
        assertEquals(amy.userId, ((Friend) UiWait.nextStarted(ChatActivity.class).getSerializableExtra("friend")).getUserId());
        // With no account filled in, copy shows the not-filled toast instead of copying.
        UiWait.tap(account.findViewById(R.id.tv_copy_park));
        assertEquals(screen.getString(R.string.has_not_filled_out_social_account), toast());
    }

    // L94: WeChat: "payment finished? Yes" with nothing paid is refused; an order WeChat reports
    // paid unlocks the chat
    @Test
    public void aChatUnlockPaidWithWeChatOnlyWhenPaid() throws Exception {
        loadClientConfig();
        // Cleared so the sheet in this test creates the API object fresh, under the WeChat
        // settings made below.
        com.sk.weichat.util.WxApiHolder.api = null; // the payment sheet keeps it for the process
        UserInfoActivity screen = openLoaded(amy.userId, "Amy");
        try {
            // Two rounds on one screen. In the first, WeChat is absent and nothing is paid. In the
            // second, WeChat counts as installed, answers ERR_OK, and the backend marks the next
            // order paid.
            for (boolean paid : new boolean[]{false, true}) {
                if (paid) {
                    WXAPIFactory.setWXAppInstalled(true);
                    PayResp ok = new PayResp();
                    ok.errCode = BaseResp.ErrCode.ERR_OK;
                    WXAPIFactory.setNextResp(ok);
                    server.api(WalletApi.class).paysNextOrder(me.getUserId());
                }
                // tapLater every round, since the previous round tapped this row.
                tapLater(screen.findViewById(R.id.rl_wechat));
                UiWait.tap(popupShown(RoundCloseButtonPopupWindow.class).findViewById(R.id.btn_pay10_park));
                UiWait.tap(popupShown(PayPopupWindow.class).findViewById(R.id.btn_pay)); // rb_0: WeChat
                if (!paid) {
                    // the order is placed and its answer has reached the app (the pending WeChat payment)
                    UiWait.until(() -> server.api(PayApi.class).orders().size() == 1
                            && app.http.HttpClientManager.getInstance().getClient().dispatcher().runningCallsCount() == 0);
                    // Runs the main-thread work the order's answer posted, so the pending payment
                    // exists before the resume below.
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    // Pausing and resuming stands for coming back from WeChat, and that return is
                    // what makes the screen ask whether payment finished.
                    controller.pause().resume(); // back from WeChat, which is not installed
                    java.util.ArrayList<View> yes = new java.util.ArrayList<>();
                    UiWait.until(() -> { // the question, not a loading dialog shown meanwhile
                        yes.clear();
                        android.app.Dialog question = ShadowDialog.getLatestDialog();
                        if (question != null && question.isShowing()) {
                            question.getWindow().getDecorView().findViewsWithText(yes, screen.getString(R.string.yes), View.FIND_VIEWS_WITH_TEXT);
                        }
                        return !yes.isEmpty();
                    });
                    // yes was filled by the last successful poll, so it holds the button of the
                    // showing question.
                    UiWait.tap(yes.get(0));
                    UiWait.until(() -> toast().equals("No payment received"));
                    // Answering yes with nothing paid must leave the chat locked.
                    assertFalse(server.api(PayApi.class).hasUnlocked(me.getUserId(), 1, amy.userId));
                } else {
                    // Launches the callback activity from the intent the app started, so it
                    // receives the ERR_OK response set for this round.
                    ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                            UiWait.nextStarted(WXPayEntryActivity.class)).setup();
                    // The unlock is recorded asynchronously after the callback, so it is polled.
                    UiWait.until(() -> server.api(PayApi.class).hasUnlocked(me.getUserId(), 1, amy.userId));
                    entry.pause().stop().destroy();
                }
            }
        } finally {
            // Reset in finally so a failure here does not leave WeChat installed or a queued
            // response for later tests.
            WXAPIFactory.setWXAppInstalled(false);
            WXAPIFactory.setNextResp(null);
        }
        // Neither round touched the wallet, which was never funded, so its balance must still be
        // zero.
        assertEquals(0, BigDecimal.ZERO.compareTo(server.api(WalletApi.class).wallet(me.getUserId()).balance));
    }

    // L94 and K49: a woman not certified is sent to certify; L95 and K47: the same popup gives an
    // impression tag from the labels of her sex
    @Test
    public void aWomanNotCertifiedIsSentToCertifyAndGivesAnImpression() {
        // Replaces the session with Eve (sex 0); the class's man stays on the server but is not
        // used again.
        me = SignedIn.as(server, "13900000003", "Eve", 0);
        UserRecord bob = server.state().addUser("86", "13900000004", "pw1234", "Bob", 1);
        UserInfoActivity screen = openLoaded(bob.userId, "Bob");

        UiWait.tap(screen.findViewById(R.id.rl_private_chat_park));
        // A woman who is not certified gets the certification button, which must start the female
        // index.
        UiWait.tap(popupShown(RoundCloseButtonPopupWindow.class).findViewById(R.id.btn_certification_park));
        UiWait.nextStarted(FemaleAuthenticationIndexActivity.class);

        // nothing in the app shows the impression type: the test shows it on the profile's popup
        RoundCloseButtonPopupWindow window = (RoundCloseButtonPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The same popup object is switched to impression mode, so its tags and button are then
        // read from it.
        window.showMode(RoundCloseButtonPopupWindow.TYPE_IMPRESSION);
        View tags = popup();
        String[] labels = screen.getResources().getStringArray(R.array.impression_woman);
        // The fifth tag's label is index 4 of the woman array, showing the tags come from the list
        // for Eve's sex.
        assertEquals(labels[4], ((TextView) tags.findViewById(R.id.rb_5_park)).getText().toString());
        // Two tags are tapped but only one trait is recorded, so the later tap replaces the
        // earlier one.
        UiWait.tap(tags.findViewById(R.id.rb_2_park));
        UiWait.tap(tags.findViewById(R.id.rb_5_park));
        UiWait.tap(tags.findViewById(R.id.btn_certification_park));
        UiWait.until(() -> toast().equals(screen.getString(R.string.thank_you_for_your_contribution_to_the_mask_dance)));
        assertEquals(java.util.List.of("cool"), server.api(ProfileApi.class).evaluation(me.getUserId(), bob.userId));
        // Giving the impression must also dismiss the popup.
        assertFalse(window.isShowing());
    }

    // L94: a VIP man uses a free chance; the social account is copied (K50); unlocked, the voice
    // call starts
    @Test
    public void aVipUsesAFreeChanceThenCalls() {
        // vipEndTime is in seconds here: now() divided by 1000, plus 86,400 seconds, makes him VIP
        // for one more day.
        server.api(WalletApi.class).wallet(me.getUserId()).vipEndTime = server.state().now() / 1000 + 86_400;
        amy.profile.put("wechat", "amy_wx");
        // Audio on is what lets the voice call start at the end.
        amy.settings().put("isOpenAudio", 1);
        UserInfoActivity screen = openLoaded(amy.userId, "Amy");

        UiWait.tap(screen.findViewById(R.id.rl_wechat));
        View tip = popupShown(CommonConfirmTipPop.class);
        // A VIP sees a confirm tip with today's three free chances instead of the pay offer.
        assertEquals(screen.getString(R.string.have_s_free_opportunities_today, 3), ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
        UiWait.tap(tip.findViewById(R.id.tv_confirm));
        View account = popupShown(RoundCloseButtonPopupWindow.class);
        // Confirming uses one free chance, leaving FREE_UNLOCKS_A_DAY − 1 on the server.
        assertEquals(ProfileApi.FREE_UNLOCKS_A_DAY - 1, server.api(ProfileApi.class).freeUnlocksLeft(server.state().user(me.getUserId())));
        UiWait.tap(account.findViewById(R.id.tv_copy_park));
        assertEquals(screen.getString(R.string.copied), toast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put Amy's actual account on the clipboard.
        assertEquals("amy_wx", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        UiWait.tap(screen.findViewById(R.id.rl_voice_park));
        // With the chat unlocked and audio on, the voice row starts the call with her id and the
        // voice flag set.
        Intent call = UiWait.nextStarted(Jitsi_pre.class);
        assertEquals(amy.userId, call.getStringExtra("touserid"));
        assertTrue(call.getBooleanExtra("isvoice", false));
    }
}
