package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.CircleApi;
import backend.ConfigApi;
import backend.MsgApi;
import backend.RadioApi;
import backend.UserRecord;
import backend.WalletApi;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.map.bean.Place;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.service.UploadService;
import org.lornelia.MIAN.ui.fragment.RadioTesting;
import org.lornelia.MIAN.util.RadioQueue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.SignedIn;
import testing.UiWait;

/**
 * A man without VIP pays the config's funcPrice to publish (L52, L53, L73): a dynamic from the
 * wallet and a dating program without photos in mask coins (payRadioUrl), a circle post with a paid
 * Alipay order (circlePurchaseUrl); each then publishes.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidPublishingTest {
    private static BackendServer server;
    private User me;
    private WalletApi wallet;
    private ActivityController<?> open;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void signIn() {
        server.reset();
        RadioQueue.getInstance().getQueue().clear();
        UploadService.publishPaused = false;
        me = SignedIn.as(server, "13900000041", "Al", 1);
        wallet = server.api(WalletApi.class);
        wallet.setPayPassword(server.state().user(me.getUserId()), "123456");
        MyApplication.getInstance().setPayPasswordStatus(me.getUserId(), 1);
        MyApplication.getInstance().getCoreManager().setClientConfig(
                server.api(ConfigApi.class).config().toJavaObject(ConfigBean.class));
    }

    @After
    public void close() {
        if (open != null) {
            open.pause().stop().destroy();
        }
        RadioQueue.getInstance().getQueue().clear();
    }

    private static View popup() {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** The VIP tip's pay button, then the payment sheet's option (once the balances have loaded) and its pay button. */
    private static void payWith(int option) {
        UiWait.tap(popup().findViewById(R.id.btn_pay));
        View sheet = popup();
        View choice = sheet.findViewById(option);
        UiWait.until(choice::isEnabled);
        UiWait.tap(choice);
        UiWait.tap(sheet.findViewById(R.id.btn_pay));
    }

    private static void enterPayPassword() {
        UiWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gpvPassword) != null);
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.gpvPassword)).getChildAt(0)).setText("123456");
    }

    @Test
    public void aDynamicPaidFromTheWalletPublishes() throws Exception {
        wallet.wallet(me.getUserId()).balance = new BigDecimal("25");
        ActivityController<PublishDynamicActivity> controller = Robolectric.buildActivity(PublishDynamicActivity.class).setup();
        open = controller;
        PublishDynamicActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.edt_content)).setText("Coffee this evening?");
        UiWait.tap(screen.findViewById(R.id.tv_publish));
        UiWait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        payWith(R.id.rb_2_pay); // the wallet
        enterPayPassword();

        UiWait.until(screen::isFinishing);
        assertEquals(0, new BigDecimal("15").compareTo(wallet.wallet(me.getUserId()).balance));
        RadioTesting.sendQueue(shadowOf(screen).getNextStartedService());
        JSONObject stored = server.api(RadioApi.class).radios().get(0);
        assertEquals("Coffee this evening?", stored.getJSONObject("body").getString("text"));
    }

    @Test
    public void aProgramWithoutPhotosPaidInMaskCoinsPublishes() throws Exception {
        wallet.wallet(me.getUserId()).maskCoins = new BigDecimal("1500");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishProgramActivity.class).putExtra("category", 5)
                .putExtra("place", new Place("Blue Note KTV", "20 Bund Rd", "Shanghai", 31.24, 121.49));
        ActivityController<PublishProgramActivity> controller = Robolectric.buildActivity(PublishProgramActivity.class, intent).setup();
        open = controller;
        PublishProgramActivity screen = controller.get();
        UiWait.tap(screen.findViewById(R.id.tv_expectation));
        View expectations = popup();
        RecyclerView rows = expectations.findViewById(R.id.rv);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 4000);
        UiWait.tap(rows.findViewHolderForAdapterPosition(0).itemView);
        UiWait.tap(expectations.findViewById(R.id.tv_confirm));
        UiWait.tap(screen.findViewById(R.id.tv_date));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2027, 4, 1);
        UiWait.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        UiWait.tap(screen.findViewById(R.id.tv_time));
        RecyclerView times = popup().findViewById(R.id.rv);
        times.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        times.layout(0, 0, 1080, 4000);
        UiWait.tap(times.findViewHolderForAdapterPosition(1).itemView);

        UiWait.tap(screen.findViewById(R.id.tv_publish));
        UiWait.until(() -> {
            PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return tip.isShowing() && tip.getContentView().findViewById(R.id.btn_pay) != null;
        });
        payWith(R.id.rb_3_pay); // mask coins
        enterPayPassword();

        UiWait.until(screen::isFinishing);
        assertEquals(0, new BigDecimal("500").compareTo(wallet.wallet(me.getUserId()).maskCoins));
        RadioTesting.sendQueue(shadowOf(screen).getNextStartedService());
        JSONObject stored = server.api(RadioApi.class).radios().get(0);
        assertEquals(1, stored.getIntValue("isActivity"));
        assertEquals(0, stored.getJSONObject("body").getJSONArray("images").size());
    }

    @Test
    public void aCirclePostPaidWithAlipayPublishes() {
        UserRecord eve = server.state().addUser("86", "13900000042", "pw1234", "Eve", 0);
        JSONObject hiking = server.api(CircleApi.class).addCircle("Hiking", "Walks in the hills", eve);
        server.api(CircleApi.class).join(hiking.getString("id"), server.state().user(me.getUserId()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishCirclesActivity.class)
                .putExtra("circle_id", hiking.getString("id"));
        ActivityController<PublishCirclesActivity> controller =
                Robolectric.buildActivity(PublishCirclesActivity.class, intent).setup();
        open = controller;
        PublishCirclesActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.edt_content)).setText("Ridge walk on Sunday");
        UiWait.tap(screen.findViewById(R.id.tv_publish));
        UiWait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        wallet.paysNextOrder(me.getUserId());
        PayTask.setNextResult("9000", "paid", "");
        payWith(R.id.rb_1_pay); // Alipay

        UiWait.until(screen::isFinishing);
        JSONObject post = server.api(MsgApi.class).posts().get(0);
        assertEquals("Ridge walk on Sunday", post.getJSONObject("body").getString("text"));
        assertTrue(wallet.orders().get(0).used);
        assertEquals(0, BigDecimal.ZERO.compareTo(wallet.wallet(me.getUserId()).balance));
    }
}
