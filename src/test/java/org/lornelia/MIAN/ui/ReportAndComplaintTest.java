/*
 * Walks the bug-report and complaint screens through each refusal they make before sending, then
 * sends and inspects what the backend recorded. Before each test the backend is reset and a fresh
 * user is signed in and kept in me, so the sender can be compared. The helpers pick a fixed date
 * and time through the screens' own dialogs and feed one generated screenshot back as the picker's
 * result. sent checks the fields both screens share, and each test then checks its own type and
 * reason fields.
 */
package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.MeApi;

import com.sk.weichat.bean.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import testing.SignedIn;
import testing.UiWait;

/**
 * The Me tab's bug report (L39) and complaint (L38) screens: each asks for what is missing, then
 * uploads the screenshot and sends the report with the picked date and time.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAndComplaintTest {
    private static BackendServer server;
    /**
     * Set anew before every test, so each test compares against its own signed-in user.
     */
    private User me;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void signIn() {
        server.reset();
        me = SignedIn.as(server, "13900000031", "Ivy", 0);
    }

    /** Taps submit and checks the toast it shows. */
    private static void submitAsks(Activity screen, int message) {
        // Both screens use tv_right as submit, and every refusal is read back as the latest toast.
        UiWait.tap(screen.findViewById(R.id.tv_right));
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Picks 2024-3-7 in the date dialog the date field opens. */
    private static void pickDate(Activity screen) {
        UiWait.tap(screen.findViewById(R.id.tv_date));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 2 selects the third month.
        date.updateDate(2024, 2, 7);
        // Only the positive button hands the picked value to the screen.
        UiWait.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Picks 09:05 in the time dialog the time field opens. */
    private static void pickTime(Activity screen) {
        UiWait.tap(screen.findViewById(R.id.tv_time));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        UiWait.tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps the add slot, picks one screenshot and types a description. */
    private static void addScreenshotAndDescribe(Activity screen) throws Exception {
        pickScreenshot(screen);
        ((EditText) screen.findViewById(R.id.edt_description)).setText("Slow answers");
    }

    /** Taps the screenshot grid's add slot; the picker it opens gives back one picture. */
    public static void pickScreenshot(Activity screen) throws Exception {
        RecyclerView album = screen.findViewById(R.id.rv_album);
        // Position 0 of the grid is the add slot while no picture has been chosen.
        UiWait.tap(album.findViewHolderForAdapterPosition(0).itemView);
        // The picker's intent is kept so the result below is delivered as the answer to that exact
        // request.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        File shot = new File(screen.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // An 8x8 bitmap written as PNG, so the screen has a real image file to upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(shot.getAbsolutePath());
        // The picked paths go back as a string list under select_result.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
    }

    /** Submits, waits for the success toast and returns what was sent, checking the shared fields. */
    private MeApi.Report sent(Activity screen, Supplier<List<MeApi.Report>> kept) throws Exception {
        UiWait.tap(screen.findViewById(R.id.tv_right));
        UiWait.toast(screen.getString(R.string.submit_succ));
        // A successful send closes the screen.
        assertTrue(screen.isFinishing());
        // Only the first kept report is read, which is the one just sent because the backend was
        // reset.
        MeApi.Report sent = kept.get().get(0);
        assertEquals(me.getUserId(), sent.userId);
        // The picked date and time, parsed in the default time zone and divided by 1000, give the
        // epoch seconds the screen must send as a string.
        long seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-07 09:05").getTime() / 1000;
        assertEquals(String.valueOf(seconds), sent.fields.get("communicateTime"));
        assertEquals("Slow answers", sent.fields.get("remarks"));
        // The image field holds a URL on the test server, so the screenshot was uploaded before
        // the report was sent.
        assertTrue(sent.fields.get("reportImage").contains(server.baseUrl()));
        return sent;
    }

    @Test
    public void bugReportAsksForWhatIsMissingThenIsSent() throws Exception {
        FeedBackBugActivity screen = Robolectric.setupActivity(FeedBackBugActivity.class);
        submitAsks(screen, R.string.date_bug_occurred);
        pickDate(screen);
        submitAsks(screen, R.string.time_bug_occurred);
        pickTime(screen);
        submitAsks(screen, R.string.please_provide_relevant_screenshots);
        addScreenshotAndDescribe(screen);

        // Bug reports are kept in the reports list and carry type 5.
        assertEquals("5", sent(screen, server.api(MeApi.class)::reports).fields.get("type"));
    }

    @Test
    public void complaintAsksForWhatIsMissingThenIsSent() throws Exception {
        CustomerComplaintsActivity screen = Robolectric.setupActivity(CustomerComplaintsActivity.class);
        submitAsks(screen, R.string.please_select_the_date_communication);
        pickDate(screen);
        submitAsks(screen, R.string.please_select_the_communication_time);
        pickTime(screen);
        submitAsks(screen, R.string.please_select_the_reason_for_the_complaint);
        UiWait.tap(screen.findViewById(R.id.rb_01));
        UiWait.tap(screen.findViewById(R.id.rb_02)); // a changed reason is the one sent
        submitAsks(screen, R.string.please_provide_relevant_screenshots);
        addScreenshotAndDescribe(screen);

        // Complaints are kept in their own list, apart from reports.
        MeApi.Report sent = sent(screen, server.api(MeApi.class)::complaints);
        assertEquals("0", sent.fields.get("type"));
        // The complaint names a fixed toUserId, although the test passes none.
        assertEquals("123456", sent.fields.get("toUserId"));
        // 17 is the value sent for rb_02, the reason chosen last.
        assertEquals("17", sent.fields.get("reason"));
    }
}
