/*
 * Covers MyRadioActivity's two pages of my own posts and the detail screen of one program, against
 * a shared backend reset before each test. Posts are published through RadioTesting.publish, with
 * extra form fields marking a program. Another user's post checks that only mine are listed, and a
 * sign-up is made through a direct HTTP call to radio/join. Each page is found by its
 * RadioListFragment's is_Activity argument, 0 for dynamics and 1 for programs, and compared by the
 * body text of each Radio in its adapter.
 */
package org.lornelia.MIAN.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.publish;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.userToken;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.MeApi;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Radio;
import org.lornelia.MIAN.ui.MyRadioActivity;
import org.lornelia.MIAN.ui.RadioDetailActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import testing.SignedIn;
import testing.UiWait;

/**
 * My broadcasts (L56): dynamics and programs on two pages; the owner opens a program's detail
 * and sees its sign-ups, and reports one (L57).
 */
@RunWith(RobolectricTestRunner.class)
public class MyRadioTest {
    private static BackendServer server;
    /**
     * Both are fields so close can tear down whichever was opened; either may still be null.
     */
    private ActivityController<MyRadioActivity> mine;
    private ActivityController<RadioDetailActivity> detail;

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
        // The detail screen is torn down before the list screen that opened it.
        if (detail != null) detail.pause().stop().destroy();
        if (mine != null) mine.pause().stop().destroy();
    }

    /**
     * Returns the texts in adapter order, which the checks below expect newest first.
     */
    private static List<String> texts(RadioListFragment list) {
        List<String> texts = new ArrayList<>();
        for (Object radio : list.getAdapter().getData()) {
            texts.add(((Radio) radio).getBody().getText());
        }
        return texts;
    }

    /**
     * Returns null until the fragment for that page has been added, so callers wait on it instead
     * of asserting.
     */
    private static RadioListFragment page(MyRadioActivity activity, int isActivity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RadioListFragment && fragment.getArguments().getInt("is_Activity") == isActivity) {
                return (RadioListFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void myDynamicsAndProgramsAndAProgramsSignUps() throws Exception {
        User me = SignedIn.as(server, "13800000051", "Ben", 1);
        // A session token for the same user, used to publish posts straight to the backend.
        String token = server.state().login(me.getUserId());
        publish(server, token, "Morning run");
        // isActivity 1, together with a category, date, time, city and place, makes this post a
        // program, listed on the second page.
        String programId = publish(server, token, "Dinner on Friday", "isActivity", "1", "category", "1",
                "activityDate", "2027-5-1", "activityWhen", "0", "cityName", "Shanghai", "location", "Bund");
        // A post by another user must not appear on either of my pages.
        publish(server, userToken(server, "13800000052", "Cal", 1), "Not mine");
        String amy = userToken(server, "13800000053", "Amy", 0);
        // A third user signs up for the program over plain HTTP; resultCode 1 is the value this
        // test requires.
        try (Response joined = new OkHttpClient().newCall(new Request.Builder().url(server.url("radio/join"))
                .post(new FormBody.Builder().add("access_token", amy).add("messageId", programId)
                        .add("image", server.url("files/amy.jpg")).build()).build()).execute()) {
            assertEquals(1, JSONObject.parseObject(joined.body().string()).getIntValue("resultCode"));
        }

        mine = Robolectric.buildActivity(MyRadioActivity.class).setup();
        MyRadioActivity activity = mine.get();
        // Only the plain post shows on the dynamics page; the program does not.
        UiWait.until(() -> page(activity, 0) != null && texts(page(activity, 0)).equals(List.of("Morning run")));
        // the host's refresh reloads the list from the top
        publish(server, token, "Evening walk");
        // The refresh reloads from the top, so the post published after opening now shows first.
        page(activity, 0).refresh();
        UiWait.until(() -> texts(page(activity, 0)).equals(List.of("Evening walk", "Morning run")));
        // The programs button brings up the page whose is_Activity is 1.
        UiWait.tap(activity.findViewById(R.id.rb_my_program));
        UiWait.until(() -> page(activity, 1) != null && texts(page(activity, 1)).equals(List.of("Dinner on Friday")));

        // the owner's "look at sign-ups" opens the program's detail
        RecyclerView programs = page(activity, 1).getRecyclerView();
        // The list has no real window, so it is measured and laid out by hand; otherwise there
        // would be no view holder for row 0.
        programs.measure(0, 0);
        programs.layout(0, 0, 1080, 4000);
        // The owner's control for viewing sign-ups opens the detail screen with the program id as
        // radio_id.
        UiWait.tap(programs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_look_join));
        Intent open = UiWait.nextStarted(RadioDetailActivity.class);
        assertEquals(programId, open.getStringExtra("radio_id"));

        detail = Robolectric.buildActivity(RadioDetailActivity.class, open).setup();
        RadioDetailActivity screen = detail.get();
        RecyclerView joins = screen.findViewById(R.id.rv_join);
        // The one sign-up listed is the one made over HTTP above.
        UiWait.until(() -> joins.getAdapter().getItemCount() == 1);
        joins.measure(0, 0);
        joins.layout(0, 0, 1080, 2000);
        View report = joins.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_report);
        // Reporting the sign-up shows the success toast and sends a report of type 4 that names
        // the joining user's id.
        UiWait.tap(report);
        UiWait.toast(screen.getString(R.string.submit_succ));
        MeApi.Report sent = server.api(MeApi.class).reports().get(0);
        assertEquals("4", sent.fields.get("type"));
        assertEquals(server.state().session(amy).userId, sent.fields.get("toUserId"));
    }
}
