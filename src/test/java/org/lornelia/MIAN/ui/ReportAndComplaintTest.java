package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.SignedIn;
import testing.UiWait;

/**
 * The Me tab's bug report and complaint screens check what they need before uploading.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAndComplaintTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.shared();
    }

    @Before
    public void signIn() {
        BackendServer.shared().reset();
        SignedIn.as(BackendServer.shared(), "13900000031", "Ivy", 0);
    }

    private static void submit(Activity screen) {
        UiWait.tap(screen.findViewById(R.id.tv_right));
    }

    @Test
    public void bugReportAsksForTheDateThenTheTime() {
        FeedBackBugActivity screen = Robolectric.setupActivity(FeedBackBugActivity.class);
        submit(screen);
        assertEquals(screen.getString(R.string.date_bug_occurred), ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.tv_date)).setText("2024-3-7");
        submit(screen);
        assertEquals(screen.getString(R.string.time_bug_occurred), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void complaintAsksForTheReasonThenScreenshots() {
        CustomerComplaintsActivity screen = Robolectric.setupActivity(CustomerComplaintsActivity.class);
        ((TextView) screen.findViewById(R.id.tv_date)).setText("2024-3-7");
        ((TextView) screen.findViewById(R.id.tv_time)).setText("09:05");
        submit(screen);
        assertEquals(screen.getString(R.string.please_select_the_reason_for_the_complaint), ShadowToast.getTextOfLatestToast());
        UiWait.tap(screen.findViewById(R.id.rb_02));
        submit(screen);
        assertEquals(screen.getString(R.string.please_provide_relevant_screenshots), ShadowToast.getTextOfLatestToast());
    }
}
