/*
 * Drives the app's wallet screens under Robolectric against the in-process BackendServer, checking
 * both what each screen shows and how balances, mask coins, orders, withdrawals and VIP status
 * change in WalletApi. Each test resets the server, signs a fresh user in and seeds money straight
 * into that user's wallet object before opening a screen. Helpers build and track activities so
 * @After can tear them down, pump the main looper until a condition holds, and type pay passwords
 * into the verify dialog. The WeChat and Alipay SDK entry points are scripted before each tap, so
 * every payment path is decided by the test.
 */
package com.sk.weichat.ui.me.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.User;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.WxApiHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import backend.AccountApi;
import backend.BackendServer;
import backend.BackendState;
import backend.UserRecord;
import backend.WalletApi;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.WxPaySuccEvent;
import org.lornelia.MIAN.ui.KnowAboutActivity;
import org.lornelia.MIAN.ui.MaskCurrencyDetailsActivity;
import org.lornelia.MIAN.ui.MembershipCenterActivity;
import org.lornelia.MIAN.ui.SendMaskCurrencyActivity;
import org.lornelia.littlemask.wxapi.WXEntryActivity;
import org.lornelia.littlemask.wxapi.WXPayEntryActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import testing.SignedIn;
import testing.UiWait;

/**
 * The wallet (balance and mask-currency pages, recharge, withdraw, pay center), the pay password,
 * the payment sheet, buying VIP and sending or recharging mask coins; the money moves in the
 * backend stand-in's WalletApi.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Fetched once for the class; per-test isolation comes from reset() in signIn, not from a new
     * server.
     */
    private static BackendServer server;
    private User me;
    /**
     * The server-side record of the signed-in user; tests read its payPasswordDigest directly to
     * see what the backend stored.
     */
    private UserRecord record;
    /**
     * Tests mutate wallet(userId) on this handle to seed balance and maskCoins before a screen
     * first loads them.
     */
    private WalletApi wallet;
    /**
     * Every controller built through track lands here so closeScreens can take it down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void signIn() {
        // Reset comes first so the sign-in and everything seeded afterwards belong only to this
        // test.
        server.reset();
        // The returned User supplies the id that every wallet, record and preference lookup below
        // is keyed on.
        me = SignedIn.as(server, "13900000015", "Ben", 1);
        record = server.state().user(me.getUserId());
        wallet = server.api(WalletApi.class);
        WxApiHolder.api = null; // the payment sheet keeps it for the process; each test has a new application
    }

    /** Closes the screens a test opened, so their EventBus subscriptions end with the test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            try {
                // Lifecycle calls must go in this order; an activity that finished itself during
                // the test may throw here, which the catch absorbs.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        opened.clear();
    }

    /**
     * Returns the same controller so a call can be chained, as in
     * track(buildActivity(...)).setup().get().
     */
    private <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    private <T extends Activity> T open(Class<T> screen) {
        // setup() runs create, start, postCreate, resume and visible, so the screen has started
        // its first data load when this returns.
        return track(Robolectric.buildActivity(screen)).setup().get();
    }

    @After
    public void sdksBackToUnpaid() {
        // Puts the SDKs back to not installed and no scripted reply; rechargeWalletWithAlipay
        // relies on WeChat reporting not installed.
        WXAPIFactory.setWXAppInstalled(false);
        WXAPIFactory.setNextResp(null);
    }

    private static void waitFor(BooleanSupplier condition) {
        // The deadline is five seconds of wall-clock time, because the screens' requests run on
        // real background threads.
        long end = System.currentTimeMillis() + 5000;
        // The condition is checked before idling, so a condition already true costs no wait; each
        // round runs posted main-thread work, then sleeps 10 ms to let background threads
        // progress.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        // One last idle runs work posted by the final step, and the assert fails with "timed out"
        // if the deadline passed first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** ClickFilterAspect lets one click of the same view through a second (wall clock). */
    private static void clickFilterPause() {
        try {
            // 1100 ms is just over the one-second window; without it a second tap on the same view
            // would be dropped with no error.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitForToast(String text) {
        // Only the latest toast counts, so a matching toast followed by any other toast is not
        // seen.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts; with none started this gives null and an assertEquals against a class name
        // fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void payPasswordSet() {
        // Sets the password on both sides: the backend record that verifies it and the
        // application's per-user status for this id.
        wallet.setPayPassword(record, "123456");
        MyApplication.getInstance().setPayPasswordStatus(me.getUserId(), 1);
    }

    /** Types the six digits into the latest dialog's password grid (PayPasswordVerifyDialog). */
    private static void enterPassword(String digits) {
        // The dialog appears after asynchronous steps such as a server reply, so both the dialog
        // and its grid are awaited before typing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.gpvPassword) != null);
        // All six digits go into the grid's first child, cast to EditText.
        ViewGroup grid = ShadowDialog.getLatestDialog().findViewById(R.id.gpvPassword);
        ((EditText) grid.getChildAt(0)).setText(digits);
    }

    private static PopupWindow latestPopup(Activity activity) {
        // Idling first lets a popup whose showing was posted appear before the lookup; the latest
        // one is returned, so after one popup replaces another this gives the newer.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    private static void layOut(View content) {
        // An exact 1080 width and at most 1920 height, then layout(), make a ListView or
        // RecyclerView create its row views; without this getChildAt returns null.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
    }

    // L33, K45: the wallet's two pages and where its buttons go
    @Test
    public void walletShowsBalanceAndMaskCoinsAndOpensItsScreens() {
        // Seeded on the server-side wallet before the screen opens, so its first fetch sees these
        // amounts.
        wallet.wallet(me.getUserId()).balance = new BigDecimal("12.5");
        wallet.wallet(me.getUserId()).maskCoins = new BigDecimal("300");
        WxPayBlance screen = open(WxPayBlance.class);
        TextView balance = screen.findViewById(R.id.myblance);
        // 12.5 is shown with two decimals and the yuan sign, "￥12.50".
        waitFor(() -> "￥12.50".contentEquals(balance.getText()));

        // Each tap starts one activity; next() consumes those starts in order, so the three
        // asserts pair with the three taps.
        UiWait.tap(screen.findViewById(R.id.chongzhi));
        assertEquals(WxPayAdd.class.getName(), next(screen));
        UiWait.tap(screen.findViewById(R.id.quxian));
        assertEquals(QuXianActivity.class.getName(), next(screen));
        UiWait.tap(screen.findViewById(R.id.tv_right));
        assertEquals(PayCenterActivity.class.getName(), next(screen));

        ((android.widget.RadioButton) screen.findViewById(R.id.rb_mask_currency)).setChecked(true);
        // Checking the radio button switches the pager to page 1 at once, before any looper
        // idling.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        // The coin text lives on the pager's second page and may not exist yet, so it is looked up
        // again on every poll and null is allowed.
        waitFor(() -> {
            TextView coins = screen.findViewById(R.id.tv_mask_currency_amount);
            return coins != null && "300".contentEquals(coins.getText());
        });
        UiWait.tap(screen.findViewById(R.id.tv_mask_currency_details));
        assertEquals(MaskCurrencyDetailsActivity.class.getName(), next(screen));

        MaskCurrencyDetailsActivity details = open(MaskCurrencyDetailsActivity.class);
        TextView value = details.findViewById(R.id.tv_mask_currency_value);
        // 300 coins are shown as a value of ￥3.00, one hundredth of the coin count, matching the
        // recharges below where 12.00 buys 1200 coins.
        waitFor(() -> "￥3.00".contentEquals(value.getText()));

        PayCenterActivity center = open(PayCenterActivity.class);
        UiWait.tap(center.findViewById(R.id.rl_pay_password));
        assertEquals(ChangePayPasswordActivity.class.getName(), next(center));
    }

    // L33, L34: with a language that writes a decimal comma, the balance still reads back
    @Test
    public void balanceShowsInALanguageWithADecimalComma() {
        wallet.wallet(me.getUserId()).balance = new BigDecimal("12.5");
        java.util.Locale before = java.util.Locale.getDefault();
        // German formatting writes 12.5 as "12,50"; both screens must still show "12.50", and the
        // finally block restores the old locale even when an assert fails.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            TextView balance = open(WxPayBlance.class).findViewById(R.id.myblance);
            waitFor(() -> "￥12.50".contentEquals(balance.getText()));
            TextView withdrawable = open(QuXianActivity.class).findViewById(R.id.tv_withdraw_balance);
            waitFor(() -> "￥12.50".contentEquals(withdrawable.getText()));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    /** Taps withdraw with WeChat answering the user's consent (code), and opens WXEntryActivity with that answer. */
    private WXEntryActivity withdrawWithConsent(QuXianActivity screen, String code) {
        // A successful consent carrying the given code, queued so the next WeChat request answers
        // with it.
        SendAuth.Resp consent = new SendAuth.Resp();
        consent.errCode = BaseResp.ErrCode.ERR_OK;
        consent.code = code;
        WXAPIFactory.setNextResp(consent);
        // The withdraw button was tapped before, so the click filter window must pass first.
        clickFilterPause();
        UiWait.tap(screen.findViewById(R.id.tv_withdraw_wechat));
        // The SDK's reply is recorded as an activity start on the application; building
        // WXEntryActivity with that intent delivers it as WeChat would.
        Intent answer = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        return track(Robolectric.buildActivity(WXEntryActivity.class, answer)).setup().get();
    }

    // L34: the withdraw screen checks the amount and asks WeChat for the "mask_withdraw" code; with
    // the user's consent WXEntryActivity binds the WeChat account and withdraws after the pay password
    @Test
    public void withdrawChecksAmountAndAsksWeChatToAuthorise() {
        payPasswordSet();
        // Registers the exchange of wx-code-15 for openId wx-open-15; "wx-code-unknown" is left
        // unregistered so binding with it fails.
        server.api(AccountApi.class).addWeChatCode("wx-code-15", "wx-open-15");
        wallet.wallet(me.getUserId()).balance = new BigDecimal("50");
        QuXianActivity screen = open(QuXianActivity.class);
        TextView balance = screen.findViewById(R.id.tv_withdraw_balance);
        waitFor(() -> "￥50.00".contentEquals(balance.getText()));
        EditText amount = screen.findViewById(R.id.edt_withdraw_amount);

        // 60 exceeds the seeded 50, so the screen refuses before any WeChat call and the toast is
        // already there without waiting.
        amount.setText("60");
        UiWait.tap(screen.findViewById(R.id.tv_withdraw_wechat));
        assertEquals(screen.getString(R.string.insufficient_wallet_balance), ShadowToast.getTextOfLatestToast());

        // Only once WeChat reports installed does the tap reach the SDK request.
        WXAPIFactory.setWXAppInstalled(true);
        amount.setText("20.5");
        clickFilterPause();
        UiWait.tap(screen.findViewById(R.id.tv_withdraw_wechat));
        // The amount is stored in hundredths: 20.5 × 100 = 2050, kept as the string "2050" in a
        // static field.
        assertEquals("2050", QuXianActivity.withdrawAmount);
        Intent toWeChat = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals("org.lornelia.littlemask.wxapi.WXEntryActivity", toWeChat.getComponent().getClassName());
        SendAuth.Resp resp = new SendAuth.Resp();
        // Nothing was queued for this request, so the reply carries a cancel code while its state
        // still echoes the request's "mask_withdraw".
        resp.fromBundle(toWeChat.getExtras());
        assertEquals("mask_withdraw", resp.state);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, resp.errCode);

        // The backend cannot bind an unknown code, so the entry screen reports failure and
        // finishes without any withdrawal.
        WXEntryActivity refused = withdrawWithConsent(screen, "wx-code-unknown");
        waitForToast("绑定服务器失败");
        assertTrue(refused.isFinishing());

        // With a known code the entry activity binds the account, asks for the pay password and
        // withdraws.
        WXEntryActivity entry = withdrawWithConsent(screen, "wx-code-15");
        enterPassword("123456");
        waitForToast("提现成功");
        assertTrue(entry.isFinishing());
        assertTrue(screen.isFinishing());
        // 50 − 20.5 = 29.5; compareTo is used because BigDecimal.equals also compares scale, so
        // 29.5 and 29.50 would differ.
        assertEquals(0, new BigDecimal("29.5").compareTo(wallet.wallet(me.getUserId()).balance));
        // The withdrawal records the open id that the code was exchanged for.
        assertEquals("wx-open-15", wallet.withdrawals().get(0).openId);
    }

    // L42, K43: VIP paid from the wallet after the pay password; the price comes from the config
    @Test
    public void buyVipFromWalletWithPayPassword() {
        payPasswordSet();
        wallet.wallet(me.getUserId()).balance = new BigDecimal("200");
        MembershipCenterActivity screen = open(MembershipCenterActivity.class);
        TextView total = screen.findViewById(R.id.tv_total);
        // The price 150 comes from the server config and shows without decimals.
        waitFor(() -> "150".contentEquals(total.getText()));

        // With no payment method chosen, confirm only shows a toast and creates no order.
        UiWait.tap(screen.findViewById(R.id.tv_confirm));
        assertEquals(screen.getString(R.string.please_select_payment_method), ShadowToast.getTextOfLatestToast());
        UiWait.tap(screen.findViewById(R.id.tv_knowabout));
        assertEquals(KnowAboutActivity.class.getName(), next(screen));

        UiWait.tap(screen.findViewById(R.id.rb_wallet));
        clickFilterPause();
        // tv_confirm was tapped before, hence the pause above.
        UiWait.tap(screen.findViewById(R.id.tv_confirm));
        enterPassword("123456");
        waitForToast(screen.getString(R.string.successfully_opened));
        assertTrue(screen.isFinishing());
        // 200 − 150 leaves 50 after the wallet payment.
        assertEquals(0, new BigDecimal("50").compareTo(wallet.wallet(me.getUserId()).balance));
        assertTrue(wallet.isVip(me.getUserId()));
    }

    // L42: Alipay answers unpaid unless told otherwise; the app's word alone is refused; only an
    // order its provider reports paid opens the VIP
    @Test
    public void buyVipWithAlipayOnlyWhenPaid() {
        MembershipCenterActivity screen = open(MembershipCenterActivity.class);
        TextView total = screen.findViewById(R.id.tv_total);
        waitFor(() -> "150".contentEquals(total.getText()));
        UiWait.tap(screen.findViewById(R.id.rb_alipay));
        // No PayTask result has been scripted, so Alipay answers unpaid and the screen reports a
        // cancel.
        UiWait.tap(screen.findViewById(R.id.tv_confirm));
        waitForToast(screen.getString(R.string.pay_cancel));
        assertFalse(wallet.isVip(me.getUserId()));

        // PayTask now reports the scripted success, but the backend has no paid order, so the
        // server refuses the VIP.
        PayTask.setNextResult("9000", "paid", "");
        clickFilterPause();
        UiWait.tap(screen.findViewById(R.id.tv_confirm));
        waitForToast("No payment received");
        assertFalse(wallet.isVip(me.getUserId()));

        // Marks the next order this user creates as paid on the backend side.
        wallet.paysNextOrder(me.getUserId());
        PayTask.setNextResult("9000", "paid", "");
        clickFilterPause();
        UiWait.tap(screen.findViewById(R.id.tv_confirm));
        waitForToast(screen.getString(R.string.successfully_opened));
        assertTrue(wallet.isVip(me.getUserId()));
        // One order per attempt gives three; only the third, the paid one, is used, and the wallet
        // balance stays at zero because Alipay paid.
        assertEquals(3, wallet.orders().size());
        assertTrue(wallet.orders().get(2).used);
        assertEquals(0, BigDecimal.ZERO.compareTo(wallet.wallet(me.getUserId()).balance));
    }

    // K42: set the pay password (entered twice), then change it (old one checked first)
    @Test
    public void setThenChangePayPassword() {
        ChangePayPasswordActivity screen = open(ChangePayPasswordActivity.class);
        EditText grid = (EditText) ((ViewGroup) screen.findViewById(R.id.gpvPassword)).getChildAt(0);
        TextView tip = screen.findViewById(R.id.tvTip);
        // Each six-digit entry is taken as one step, so a different second entry shows the
        // mismatch tip.
        grid.setText("111111");
        grid.setText("222222");
        assertEquals(screen.getString(R.string.tip_change_pay_password_input_incorrect), tip.getText().toString());
        // Entering the same digits twice and finishing stores the MD5 digest on the backend and a
        // per-user preference flag.
        grid.setText("111111");
        grid.setText("111111");
        UiWait.tap(screen.findViewById(R.id.tvFinish));
        waitForToast(screen.getString(R.string.tip_change_pay_password_success));
        assertEquals(BackendState.md5("111111"), record.payPasswordDigest);
        assertTrue(PreferenceUtil.getBoolean(screen, "isPayPasswordSet" + me.getUserId(), false));

        ChangePayPasswordActivity change = open(ChangePayPasswordActivity.class);
        grid = (EditText) ((ViewGroup) change.findViewById(R.id.gpvPassword)).getChildAt(0);
        TextView changeTip = change.findViewById(R.id.tvTip);
        // With a password set, the screen first checks the old one: a wrong entry is refused, the
        // right one switches the tip to asking for the new password.
        grid.setText("999999");
        waitForToast("Wrong pay password");
        grid.setText("111111");
        waitFor(() -> change.getString(R.string.tip_change_pay_password_input_new).contentEquals(changeTip.getText()));
        grid.setText("333333");
        grid.setText("333333");
        UiWait.tap(change.findViewById(R.id.tvFinish));
        // The change is saved asynchronously, so the test waits for the digest rather than a
        // toast.
        waitFor(() -> BackendState.md5("333333").equals(record.payPasswordDigest));
    }

    // K44: recharge the wallet; WeChat not installed, Alipay paid
    @Test
    public void rechargeWalletWithAlipay() {
        WxPayAdd screen = open(WxPayAdd.class);
        ListView list = screen.findViewById(R.id.recharge_lv);
        // Row views exist only after layout; row 1 is the ￥50 choice.
        layOut(list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("￥50", ((TextView) screen.findViewById(R.id.select_money_tv)).getText().toString());

        // WeChat reports not installed, so the WeChat button shows only a tip.
        UiWait.tap(screen.findViewById(R.id.chongzhi));
        assertEquals(screen.getString(R.string.tip_no_wechat), ShadowToast.getTextOfLatestToast());

        // Registered before paying so the success event is caught; unregistering in finally keeps
        // it from outliving the test.
        PaySubscriber subscriber = new PaySubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            wallet.paysNextOrder(me.getUserId());
            PayTask.setNextResult("9000", "paid", "");
            UiWait.tap(screen.findViewById(R.id.chongzhifubao));
            waitForToast(screen.getString(R.string.pay_success));
            // The screen posts the event with error code 0 when Alipay payment succeeds.
            assertEquals(0, subscriber.event.getErrCode());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        WalletApi.Order order = wallet.orders().get(0);
        assertEquals(0, new BigDecimal("50").compareTo(order.price));
        // This recharge is recorded with payType 1 and a price of 50, which moves the balance from
        // 0 to 50.
        assertEquals(1, order.payType);
        assertEquals(0, new BigDecimal("50").compareTo(wallet.wallet(me.getUserId()).balance));
    }

    /**
     * Public and static so EventBus can build its subscriber method lookup and call onEvent; it
     * keeps only the last event received.
     */
    public static class PaySubscriber {
        WxPaySuccEvent event;

        @Subscribe
        public void onEvent(WxPaySuccEvent event) {
            this.event = event;
        }
    }

    // L44: enough coins: the pay password, then the gift goes back to the chat (result 15)
    @Test
    public void sendMaskCoinsReturnsTheGift() {
        payPasswordSet();
        wallet.wallet(me.getUserId()).maskCoins = new BigDecimal("500");
        SendMaskCurrencyActivity screen = open(SendMaskCurrencyActivity.class);
        // An empty quantity is refused with a toast before any popup opens.
        UiWait.tap(screen.findViewById(R.id.tv_send_mask));
        assertEquals(screen.getString(R.string.please_input_quantity_of_mask_currency), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edt_total_money)).setText("300");
        ((EditText) screen.findViewById(R.id.edt_remark)).setText("for you");
        clickFilterPause();
        UiWait.tap(screen.findViewById(R.id.tv_send_mask));
        // The popup shows the coins held; 500 is at least the 300 sent, so confirming goes
        // straight to the pay password.
        View content = latestPopup(screen).getContentView();
        TextView held = content.findViewById(R.id.tv_amount);
        waitFor(() -> "500".contentEquals(held.getText()));
        UiWait.tap(content.findViewById(R.id.tv_confirm_pay));
        enterPassword("123456");

        // The screen returns result code 15 with the amount, greeting and entered password as
        // string extras, then finishes.
        assertEquals(15, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("300", result.getStringExtra("mianjuB"));
        assertEquals("for you", result.getStringExtra("greetings"));
        assertEquals("123456", result.getStringExtra("payPassword"));
        assertTrue(screen.isFinishing());
    }

    /** On the send screen: send, confirm the recharge, pick the price of that row; gives the payment sheet. */
    private static View paymentSheetFor(SendMaskCurrencyActivity screen, int priceRow) {
        UiWait.tap(screen.findViewById(R.id.tv_send_mask));
        View content = latestPopup(screen).getContentView();
        TextView held = content.findViewById(R.id.tv_amount);
        // The user holds 0 coins, so confirming leads to the price list instead of the password.
        waitFor(() -> "0".contentEquals(held.getText()));
        UiWait.tap(content.findViewById(R.id.tv_confirm_pay));

        // The price popup is laid out as a whole and then its RecyclerView, so the rows exist
        // before a price is tapped.
        View prices = latestPopup(screen).getContentView();
        layOut(prices);
        RecyclerView list = prices.findViewById(R.id.rv_type);
        layOut(list);
        UiWait.tap(list.getChildAt(priceRow).findViewById(R.id.tv_price));
        // Tapping a price replaces the list with the payment sheet, which is returned.
        return latestPopup(screen).getContentView();
    }

    /** Pays on the payment sheet from the wallet with that pay password. */
    private static void payFromWallet(View sheet, String password) {
        View walletOption = sheet.findViewById(R.id.rb_2_pay);
        // The wallet option is awaited until enabled before it is tapped.
        waitFor(walletOption::isEnabled);
        UiWait.tap(walletOption);
        UiWait.tap(sheet.findViewById(R.id.btn_pay));
        enterPassword(password);
    }

    // L45, K46: too few coins: pick a price, pay it from the wallet through the payment sheet
    @Test
    public void rechargeMaskCoinsFromWalletThroughPaymentSheet() {
        payPasswordSet();
        wallet.wallet(me.getUserId()).balance = new BigDecimal("20");
        SendMaskCurrencyActivity screen = open(SendMaskCurrencyActivity.class);
        ((EditText) screen.findViewById(R.id.edt_total_money)).setText("300");
        View sheet = paymentSheetFor(screen, 1); // 12.00
        assertEquals("12.00", ((TextView) sheet.findViewById(R.id.tv_amount_pay)).getText().toString());
        // rb_3_pay is hidden on this sheet.
        assertEquals(View.GONE, sheet.findViewById(R.id.rb_3_pay).getVisibility());
        payFromWallet(sheet, "123456");
        waitForToast(screen.getString(R.string.recharge_success));
        // 20 − 12 leaves 8, and the 12.00 price buys 1200 coins.
        assertEquals(0, new BigDecimal("8").compareTo(wallet.wallet(me.getUserId()).balance));
        assertEquals(0, new BigDecimal("1200").compareTo(wallet.wallet(me.getUserId()).maskCoins));
    }

    // L45: the payment sheet closed and opened again with another price charges that price
    @Test
    public void maskCoinRechargeChargesThePriceLastPicked() {
        payPasswordSet();
        wallet.wallet(me.getUserId()).balance = new BigDecimal("40");
        SendMaskCurrencyActivity screen = open(SendMaskCurrencyActivity.class);
        ((EditText) screen.findViewById(R.id.edt_total_money)).setText("300");
        paymentSheetFor(screen, 1); // 12.00
        // The first sheet is dismissed without paying.
        latestPopup(screen).dismiss();
        clickFilterPause();
        View sheet = paymentSheetFor(screen, 2); // 30.00
        assertEquals("30.00", ((TextView) sheet.findViewById(R.id.tv_amount_pay)).getText().toString());
        payFromWallet(sheet, "123456");
        waitForToast(screen.getString(R.string.recharge_success));
        // Only the last pick is charged: 40 − 30 = 10 and 3000 coins, not the 12.00 picked first.
        assertEquals(0, new BigDecimal("10").compareTo(wallet.wallet(me.getUserId()).balance));
        assertEquals(0, new BigDecimal("3000").compareTo(wallet.wallet(me.getUserId()).maskCoins));
    }

    // L45: the wallet page's mask-coin recharge is signed with the pay password: a wrong one is
    // refused and the balance stays; the right one moves the money into coins
    @Test
    public void maskCoinRechargeFromWalletNeedsTheRightPayPassword() {
        payPasswordSet();
        wallet.wallet(me.getUserId()).balance = new BigDecimal("20");
        WxPayBlance screen = open(WxPayBlance.class);
        ((android.widget.RadioButton) screen.findViewById(R.id.rb_mask_currency)).setChecked(true);
        // The wrong password goes first and must leave balance and coins untouched; the right one
        // follows on the same screen.
        for (String password : new String[]{"999999", "123456"}) {
            View recharge = screen.findViewById(R.id.tv_recharge_mask_currency);
            // The button is looked up again each round and must be shown, since the mask-coin page
            // is built after the pager switch.
            waitFor(() -> recharge != null && recharge.isShown());
            clickFilterPause();
            UiWait.tap(recharge);
            RecyclerView list = latestPopup(screen).getContentView().findViewById(R.id.rv_type);
            layOut(list);
            UiWait.tap(list.getChildAt(1).findViewById(R.id.tv_price)); // 12.00
            payFromWallet(latestPopup(screen).getContentView(), password);
            if (password.equals("999999")) {
                waitForToast("Wrong pay password");
                assertEquals(0, new BigDecimal("20").compareTo(wallet.wallet(me.getUserId()).balance));
                assertEquals(0, BigDecimal.ZERO.compareTo(wallet.wallet(me.getUserId()).maskCoins));
            }
        }
        // After the right password 20 − 12 leaves 8 and the coins become 1200.
        waitForToast(screen.getString(R.string.recharge_success));
        assertEquals(0, new BigDecimal("8").compareTo(wallet.wallet(me.getUserId()).balance));
        assertEquals(0, new BigDecimal("1200").compareTo(wallet.wallet(me.getUserId()).maskCoins));
    }

    // L43, K46: WeChat pays through WXPayEntryActivity, which reports the result to the payer
    @Test
    public void weChatPaymentResultReachesThePayer() {
        SendMaskCurrencyActivity screen = open(SendMaskCurrencyActivity.class);
        ((EditText) screen.findViewById(R.id.edt_total_money)).setText("300");
        UiWait.tap(screen.findViewById(R.id.tv_send_mask));
        // tv_recharge opens the price list directly, without checking the coins held.
        UiWait.tap(latestPopup(screen).getContentView().findViewById(R.id.tv_recharge));
        View prices = latestPopup(screen).getContentView();
        RecyclerView list = prices.findViewById(R.id.rv_type);
        layOut(list);
        UiWait.tap(list.getChildAt(0).findViewById(R.id.tv_price)); // 6.00

        WXAPIFactory.setWXAppInstalled(true);
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        WXAPIFactory.setNextResp(paid);
        // The backend order is marked paid ahead of time so the app's check after the WeChat reply
        // succeeds.
        wallet.paysNextOrder(me.getUserId());
        View sheet = latestPopup(screen).getContentView();
        // Paying with the sheet's default WeChat option creates the order first; the scripted
        // reply then arrives as an activity start.
        UiWait.tap(sheet.findViewById(R.id.btn_pay)); // rb_0: WeChat
        waitFor(() -> !wallet.orders().isEmpty());
        waitFor(() -> shadowOf(MyApplication.getInstance()).peekNextStartedActivity() != null);
        Intent fromWeChat = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals("6.00", wallet.orders().get(0).price.toPlainString());
        // The 6.00 price is row 0 and is sent with typeB "1".
        assertEquals("1", wallet.orders().get(0).typeB);

        WXPayEntryActivity entry = track(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat)).setup().get();
        // WXPayEntryActivity hands the result on and finishes during setup.
        assertTrue(entry.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.recharge_success)));
        // The 6.00 recharge adds 600 coins, one hundred per yuan.
        assertEquals(0, new BigDecimal("600").compareTo(wallet.wallet(me.getUserId()).maskCoins));
    }
}
