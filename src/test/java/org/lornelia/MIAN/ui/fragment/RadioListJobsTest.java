/*
 * Drives the plaza list's row actions against the shared backend and checks each result in the
 * adapter, a started intent, a toast or the backend's stored radio. program() publishes a post
 * with the activity fields, so its row shows the sign-up, finish and location controls. stored()
 * reads the backend's copy of a post and returns null once the post is deleted, and menu() opens a
 * row's action dialog. The queue is cleared before each test so no locally queued post shifts the
 * row positions the tests tap by.
 */
package org.lornelia.MIAN.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.adapter;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.publish;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.row;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.userToken;
import static org.lornelia.MIAN.ui.fragment.RadioTesting.waitForTexts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;
import backend.MeApi;
import backend.RadioApi;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.map.BaiduMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.ui.ReportRadioActivity;
import org.lornelia.MIAN.util.RadioQueue;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import testing.SignedIn;
import testing.UiWait;

/**
 * A broadcast list's row actions: sign up for a program with a photo (L60); the author closes
 * sign-ups, turns comments off and deletes (L61, L62); others report (L63, to the report screen),
 * block the author (L64), translate a post (L66) and open a program's place on the map (L67).
 */
@RunWith(RobolectricTestRunner.class)
public class RadioListJobsTest {
    private static BackendServer server;
    private ActivityController<RadioHostActivity> host;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
        RadioQueue.getInstance().getQueue().clear();
    }

    @After
    public void close() {
        if (host != null) host.pause().stop().destroy();
    }

    /** The plaza's broadcast tab, whose list shows every post. */
    private static ActivityController<RadioHostActivity> plaza() {
        // setup() takes the activity through create to resume, so the tab starts loading its feed
        // at once.
        return org.robolectric.Robolectric.buildActivity(RadioHostActivity.class).setup();
    }

    private static String program(String token, String text) throws Exception {
        // The trailing arguments are key/value pairs that publish sends as extra form fields,
        // giving the post the activity flag, a place, coordinates and a date.
        return publish(server, token, text, "isActivity", "1", "category", "1", "cityName", "Shanghai",
                "location", "People's Square", "latitude", "31.23", "longitude", "121.47",
                "activityDate", "2027-5-1", "activityWhen", "0", "expectation", "anyone");
    }

    private static JSONObject stored(String msgId) {
        // A linear scan over every stored radio; a null result means the post no longer exists,
        // which the delete test asserts.
        for (JSONObject radio : server.api(RadioApi.class).radios()) {
            if (msgId.equals(radio.getString("msgId"))) return radio;
        }
        return null;
    }

    private static Dialog menu(Activity activity, int position) {
        // The row's menu icon opens a dialog, not a popup window, so the latest dialog is the one
        // returned.
        UiWait.tap(row(activity, position).findViewById(R.id.iv_menu));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void signUpForAProgramWithAPhoto() throws Exception {
        User me = SignedIn.as(server, "13800000021", "Amy", 0);
        server.state().user(me.getUserId()).profile.put("isPeople", 1);
        String msgId = program(userToken(server, "13800000022", "Ben", 1), "Dinner on Friday");
        host = plaza();
        Activity activity = host.get();
        waitForTexts(activity, "Dinner on Friday");

        UiWait.tap(row(activity, 0).findViewById(R.id.ll_look_join));
        // Signing up first shows a confirmation popup, which appears asynchronously.
        UiWait.until(() -> {
            PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return prompt != null && prompt.isShowing();
        });
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        UiWait.tap(prompt.getContentView().findViewById(R.id.tv_confirm));

        // Confirming starts a photo picker for a result, and the test answers it below with one
        // PNG path under the select_result extra.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 bitmap is enough to write a valid PNG file for the upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));

        UiWait.toast(activity.getString(R.string.join_succ));
        // The server counts one join and the adapter marks the row joined, so a second tap only
        // shows the already-signed-up toast.
        assertEquals(1, stored(msgId).getIntValue("joinCnt"));
        assertEquals(1, adapter(activity).getItem(0).getIsJoin());
        UiWait.tap(row(activity, 0).findViewById(R.id.ll_look_join));
        UiWait.toast(activity.getString(R.string.you_have_signed_up));
    }

    @Test
    public void authorClosesSignUpsTurnsCommentsOffAndDeletes() throws Exception {
        User me = SignedIn.as(server, "13800000023", "Ben", 1);
        // Logging the signed-in user in again yields a token, so the program is posted by the same
        // user who views it and gets the author controls.
        String token = server.state().login(me.getUserId());
        String msgId = program(token, "Hiking on Sunday");
        host = plaza();
        Activity activity = host.get();
        waitForTexts(activity, "Hiking on Sunday");

        UiWait.tap(row(activity, 0).findViewById(R.id.ll_finish_join));
        // Both the server and the adapter must show the program as ended before the second tap,
        // which then only toasts.
        UiWait.until(() -> stored(msgId).getIntValue("end") == 1 && adapter(activity).getItem(0).getEnd() == 1);
        UiWait.tap(row(activity, 0).findViewById(R.id.ll_finish_join));
        UiWait.toast(activity.getString(R.string.program_is_over));

        Dialog menu = menu(activity, 0);
        UiWait.tap(RadioTesting.withText(menu, activity.getString(R.string.prohibit_comments)));
        UiWait.toast(activity.getString(R.string.update_sccuess));
        // Turning comments off stores isAllowComment as 1 on the server.
        assertEquals(1, stored(msgId).getIntValue("isAllowComment"));

        menu = menu(activity, 0);
        UiWait.tap(RadioTesting.withText(menu, activity.getString(R.string.del_program)));
        // Deleting empties the list and removes the backend copy, so stored() returns null.
        UiWait.until(() -> adapter(activity).getData().isEmpty());
        assertEquals(null, stored(msgId));
    }

    @Test
    public void othersReportBlockTranslateAndSeeThePlace() throws Exception {
        User me = SignedIn.as(server, "13800000024", "Amy", 0);
        String ben = userToken(server, "13800000025", "Ben", 1);
        String programId = program(ben, "Dinner on Friday");
        publish(server, ben, "今晚一起喝咖啡");
        // userToken returns only a token, so the author's id is read from the stored program.
        String benId = stored(programId).getString("userId");
        host = plaza();
        Activity activity = host.get();
        // The later post comes first, so the post to translate is row 0 and the program is row 1.
        waitForTexts(activity, "今晚一起喝咖啡", "Dinner on Friday");

        // translate the dynamic (the backend's translation stand-in, to the app's language)
        UiWait.tap(row(activity, 0).findViewById(R.id.tv_translate));
        TextView translation = row(activity, 0).findViewById(R.id.tv_translate_result);
        // The translation arrives asynchronously in the row's result view and is also kept on the
        // item's body.
        UiWait.until(() -> "tonight together drink coffee".equals(translation.getText().toString()));
        assertEquals("tonight together drink coffee", adapter(activity).getItem(0).getBody().getTranslation());

        // the program's place on the map
        UiWait.tap(row(activity, 1).findViewById(R.id.ll_location));
        Intent map = UiWait.nextStarted(BaiduMapActivity.class);
        // The tiny delta checks that the coordinates reach the map screen unchanged.
        assertEquals(31.23, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(121.47, map.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("People's Square", map.getStringExtra("address"));

        Dialog menu = menu(activity, 1);
        UiWait.tap(RadioTesting.withText(menu, activity.getString(R.string.report_anonymously)));
        Intent report = UiWait.nextStarted(ReportRadioActivity.class);
        // The report screen receives the author's id and the post's id.
        assertEquals(benId, report.getStringExtra("toUserId"));
        assertEquals(programId, report.getStringExtra("radio_id"));

        menu = menu(activity, 1);
        UiWait.tap(RadioTesting.withText(menu, activity.getString(R.string.block)));
        UiWait.toast(activity.getString(R.string.join_blacklist_successfully));
        // The block is recorded for the pair of users, and the menu closes afterwards.
        assertTrue(server.api(MeApi.class).isBlocked(me.getUserId(), benId));
        assertFalse(menu.isShowing());
    }
}
