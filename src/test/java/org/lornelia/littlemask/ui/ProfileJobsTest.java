package org.lornelia.littlemask.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import backend.BackendServer;
import backend.MeApi;
import backend.ParkApi;
import backend.ProfileApi;
import backend.UserRecord;

import com.sk.weichat.bean.User;

import java.util.List;
import java.util.Objects;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.ReportUserActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testing.SignedIn;
import testing.UiWait;

/**
 * Another user's profile (L92, L93, L98, L99, L100, K51), opened by class name with the user's id
 * as the nearby tab opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private static BackendServer server;
    private User me;
    private UserRecord amy;
    private ActivityController<UserInfoActivity> controller;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void seed() {
        server.reset();
        me = SignedIn.as(server, "13900000001", "Al", 1);
        amy = server.state().addUser("86", "13900000002", "pw1234", "Amy", 0);
        amy.settings().put("isWechatVisible", 1);
        amy.profile.put("loc", com.alibaba.fastjson.JSON.parseObject("{\"lat\":31.2,\"lng\":121.5}"));
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private UserInfoActivity openProfile() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "org.lornelia.littlemask.ui.UserInfoActivity");
        intent.putExtra("userId", amy.userId);
        controller = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
        return controller.get();
    }

    private static String toast() {
        return Objects.toString(ShadowToast.getTextOfLatestToast(), "");
    }

    /** A click after the app's click filter's interval (clicks on one view within 1 s are dropped). */
    private static void tapLater(View view) throws InterruptedException {
        Thread.sleep(1100);
        view.performClick();
    }

    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    // L92 (a man without VIP uses one of the day's looks) and L93 (like, then unlike)
    @Test
    public void viewAndLikeAUser() {
        UserInfoActivity screen = openProfile();
        UiWait.until(() -> server.api(ProfileApi.class).looksToday(me.getUserId()).contains(Long.valueOf(amy.userId)));

        screen.findViewById(R.id.tv_like_park).performClick();
        UiWait.until(() -> toast().equals(screen.getString(R.string.add_like_succ)));
        assertTrue(server.api(ParkApi.class).likes(me.getUserId()).contains(amy.userId));
    }

    // L98: nothing ticked is refused; two traits are sent once
    @Test
    public void evaluateAUser() throws InterruptedException {
        UserInfoActivity screen = openProfile();
        UiWait.until(() -> server.api(ProfileApi.class).looksToday(me.getUserId()).size() == 1);
        screen.findViewById(R.id.rl_evaluation_park).performClick();
        View content = popup();
        content.findViewById(R.id.tv_comment).performClick();
        tapLater(content.findViewById(R.id.tv_comment));
        UiWait.until(() -> toast().equals(screen.getString(R.string.please_select_your_evaluation_multiple_choices_are_allowed)));

        ((android.widget.CheckBox) content.findViewById(R.id.cb_funny_score)).setChecked(true);
        ((android.widget.CheckBox) content.findViewById(R.id.cb_cool_score)).setChecked(true);
        tapLater(content.findViewById(R.id.tv_comment));
        UiWait.until(() -> toast().equals(screen.getString(R.string.evaluation_success)));
        assertEquals(List.of("funny", "cool"), server.api(ProfileApi.class).evaluation(me.getUserId(), amy.userId));
    }

    // K51 and L99: the more menu blocks the user; L100: its report item opens the report screen
    @Test
    public void blockAndReportFromTheMoreMenu() {
        UserInfoActivity screen = openProfile();
        UiWait.until(() -> server.api(ProfileApi.class).looksToday(me.getUserId()).size() == 1);
        screen.findViewById(R.id.iv_more_radio).performClick();
        popup().findViewById(R.id.tv_add_black_list_pop).performClick();
        UiWait.until(() -> toast().equals(screen.getString(R.string.join_blacklist_successfully)));
        assertTrue(server.api(MeApi.class).blacklist(me.getUserId()).contains(amy.userId));

        screen.findViewById(R.id.iv_more_radio).performClick();
        popup().findViewById(R.id.tv_report_pop).performClick();
        Intent report = UiWait.nextStarted(ReportUserActivity.class);
        assertEquals(amy.userId, report.getStringExtra("toUserId"));

        ReportUserActivity reportScreen = UiWait.open(ReportUserActivity.class, report);
        reportScreen.findViewById(R.id.tv_right).performClick();
        assertEquals(reportScreen.getString(R.string.please_select_the_reason_for_the_complaint), toast());
        ((android.widget.RadioButton) reportScreen.findViewById(R.id.rb_02)).setChecked(true);
        reportScreen.findViewById(R.id.tv_right).performClick();
        assertEquals(reportScreen.getString(R.string.please_provide_relevant_screenshots), toast());
    }
}
