/*
 * Opens the broadcast report screen with an author id and a post id in its extras, then checks
 * each refusal before a report is sent. Storage write permission is granted first. Because the
 * app's click filter passes one tap of a view per second, the test sleeps past it before each
 * repeated submit. The screenshot comes through the same helper the Me tab's report test uses. The
 * sent report is read from MeApi's reports and checked field by field.
 */
package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import backend.BackendServer;
import backend.MeApi;

import com.sk.weichat.bean.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testing.SignedIn;
import testing.UiWait;

/**
 * Reporting a broadcast (L63): the report screen (opened from a post's menu with the author and
 * the post) wants a reason and a screenshot, uploads the screenshot and sends the report.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportRadioTest {
    /**
     * One instance for the whole class, reset before every test.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
    }

    @Test
    public void reportNeedsAReasonAndAScreenshot() throws Exception {
        User me = SignedIn.as(server, "13800000041", "Amy", 0);
        // Granted before the screen opens, so the screen starts with storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportRadioActivity.class)
                .putExtra("toUserId", "10000123").putExtra("radio_id", "r42");
        ReportRadioActivity report = UiWait.open(ReportRadioActivity.class, intent);
        // The same submit view is tapped three times, which is why the filter waits below are
        // needed.
        View submit = report.findViewById(R.id.tv_right);

        UiWait.tap(submit);
        // With no reason chosen, submitting is refused with this toast.
        assertEquals(report.getString(R.string.select_reason_for_the_complaint), ShadowToast.getTextOfLatestToast());
        UiWait.tap(report.findViewById(R.id.rb_01));
        UiWait.tap(report.findViewById(R.id.rb_03)); // a changed reason is the one sent
        Thread.sleep(1100); // the click filter lets one click of a view through a second
        UiWait.tap(submit);
        // Once a reason is chosen, the next refusal asks for a screenshot.
        assertEquals(report.getString(R.string.please_provide_relevant_screenshots), ShadowToast.getTextOfLatestToast());

        // the add slot opens the picker; a screenshot comes back
        ReportAndComplaintTest.pickScreenshot(report);
        ((android.widget.EditText) report.findViewById(R.id.edt_content)).setText("Spam");

        Thread.sleep(1100);
        UiWait.tap(submit);
        UiWait.toast(report.getString(R.string.submit_succ));
        assertTrue(report.isFinishing());
        // Broadcast reports go to the same reports list as bug reports but carry type 2.
        MeApi.Report sent = server.api(MeApi.class).reports().get(0);
        assertEquals(me.getUserId(), sent.userId);
        assertEquals("10000123", sent.fields.get("toUserId"));
        assertEquals("2", sent.fields.get("type"));
        // The radio_id extra is sent as objectId and toUserId is passed through unchanged.
        assertEquals("r42", sent.fields.get("objectId"));
        // 13 is the value sent for rb_03, the reason tapped last.
        assertEquals("13", sent.fields.get("reason"));
        assertEquals("Spam", sent.fields.get("remarks"));
        assertTrue(sent.fields.get("reportImage").contains(server.baseUrl()));
    }
}
