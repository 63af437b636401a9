/*
 * Drives publishing a text dynamic and opening a category feed against the shared backend. Each
 * test starts with a reset backend, an empty RadioQueue and UploadService.publishPaused set to
 * false, because these are static and would leak between tests. The publish test keeps the feed
 * open, publishes, and checks three things: the item is queued, the service start is requested,
 * and the text shows at once. It then replays the service intent through RadioTesting.sendQueue
 * and checks the server's copy replaces the local one. The category test posts three programs over
 * HTTP and checks that only one is listed.
 */
package org.lornelia.MIAN.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.RadioApi;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.bean.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.RadioAdapter;
import org.lornelia.MIAN.bean.Radio;
import org.lornelia.MIAN.service.UploadService;
import org.lornelia.MIAN.ui.fragment.RadioHostActivity;
import org.lornelia.MIAN.ui.fragment.RadioTesting;
import org.lornelia.MIAN.util.RadioQueue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import testing.SignedIn;
import testing.UiWait;

/**
 * Broadcasts: publishing a dynamic queues it and starts the upload service (L52), which sends it
 * to the server (L110); the feed of a category lists what the server holds (K34/L51 list).
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPublishTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
        // The queue is a singleton, so an item left by an earlier test would break the size check
        // below.
        RadioQueue.getInstance().getQueue().clear();
        // Reset so the upload service is not left paused by another test.
        UploadService.publishPaused = false;
    }

    /**
     * Polls up to 200 times, each time running pending main-looper tasks and sleeping 25 ms, so it
     * waits about 5 s at most. A condition already true does no rounds. The final idle runs
     * anything posted during the last sleep before the check, and a false condition fails with
     * "condition not reached".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    @Test
    public void publishDynamicQueuesItAndTheServiceSendsIt() throws Exception {
        User me = SignedIn.as(server, "13800000001", "Ann", 0);
        // Set directly in backend state before any screen loads the profile.
        server.state().user(me.getUserId()).profile.put("isPeople", 1);
        // the feed (the plaza's broadcast tab) is open while publishing
        ActivityController<RadioHostActivity> feed = Robolectric.buildActivity(RadioHostActivity.class).setup();
        RecyclerView list = feed.get().findViewById(R.id.rv_radio);
        // The adapter is set only once the feed has loaded, so the row checks below wait for it.
        waitFor(() -> list.getAdapter() != null);

        PublishDynamicActivity activity = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        UiWait.tap(activity.findViewById(R.id.tv_publish));
        // An empty publish is refused with a toast and the screen stays open.
        assertEquals(activity.getString(R.string.please_input_content_or_add_picture), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edt_content)).setText("Coffee this evening?");
        UiWait.tap(activity.findViewById(R.id.tv_publish));
        waitFor(activity::isFinishing);

        // Exactly one item is queued, so the tap published once.
        assertEquals(1, RadioQueue.getInstance().getQueue().size());
        // Robolectric records a started service without running it, so the intent is kept here and
        // replayed by hand below.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
        assertEquals(me.getUserId(), started.getStringExtra("userId"));
        // it shows on top of the feed at once, before the upload
        waitFor(() -> "Coffee this evening?".equals(firstRowText(list)));

        // Runs the queue with the recorded intent, which is what actually sends the dynamic to the
        // server.
        RadioTesting.sendQueue(started);
        RadioApi radios = server.api(RadioApi.class);
        assertEquals(1, radios.radios().size());
        JSONObject stored = radios.radios().get(0);
        assertEquals("Coffee this evening?", stored.getJSONObject("body").getString("text"));
        assertEquals(me.getUserId(), stored.getString("userId"));
        // once sent, the top row is the server's copy, listed once
        RadioAdapter rows = (RadioAdapter) list.getAdapter();
        // The top row's msgId matches the stored one once the local row has been swapped for the
        // server's copy.
        waitFor(() -> stored.getString("msgId").equals(rows.getItem(0).getMsgId()));
        // Size 1 shows the server's copy took the local row's place instead of being added beside
        // it.
        assertEquals(1, rows.getData().size());
        assertEquals("Coffee this evening?", firstRowText(list));
        // Drives the feed to destroyed so it does not stay alive into later tests.
        feed.pause().stop().destroy();
    }

    private static String firstRowText(RecyclerView list) {
        // Without a measure and layout pass the RecyclerView binds no rows, and the holder lookup
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // an empty feed's position 0 is its empty view, with no text
        TextView text = row == null ? null : row.itemView.findViewById(R.id.tv_content);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void categoryFeedListsThatCategorysBroadcasts() throws Exception {
        User me = SignedIn.as(server, "13800000002", "Bob", 1);
        // A server-side login token, used to post directly over HTTP without any screen.
        String token = server.state().login(me.getUserId());
        // two programs of other categories and one of category 2 (games), published through the server
        for (int category : new int[]{1, 2, 3}) {
            // Categories 1, 2 and 3, each with the text "program " plus its number, so the
            // expected row is "program 2".
            publish(token, "program " + category, category);
        }

        // Only category 2 is asked for; setClassName with the app package points the intent at the
        // screen.
        Intent intent = new Intent().putExtra("category", 2);
        CategoryRadioActivity activity = Robolectric.buildActivity(CategoryRadioActivity.class,
                intent.setClassName("org.lornelia.MIAN", CategoryRadioActivity.class.getName())).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_radio);
        // Waits for exactly one item, a laid-out child and a non-null first item, so an empty or
        // still-loading list cannot pass.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.getChildCount() > 0
                && ((org.lornelia.MIAN.adapter.RadioAdapter) list.getAdapter()).getItem(0) != null);
        Radio shown = ((org.lornelia.MIAN.adapter.RadioAdapter) list.getAdapter()).getItem(0);
        assertEquals("program 2", shown.getBody().getText());
        assertEquals(2, shown.getCategory());
    }

    private static void publish(String token, String text, int category) throws Exception {
        // Form fields for the server's radio/add endpoint; the category is sent as its decimal
        // string.
        okhttp3.FormBody body = new okhttp3.FormBody.Builder().add("access_token", token).add("text", text)
                .add("isActivity", "1").add("category", String.valueOf(category)).build();
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.url("radio/add")).post(body).build()).execute();
        // resultCode 1 is the reply each post must return before the screen is opened.
        assertEquals(1, JSONObject.parseObject(response.body().string()).getIntValue("resultCode"));
    }
}
