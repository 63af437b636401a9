/*
 * Collects helpers shared by the broadcast screen tests. They create backend users, post through
 * the real HTTP endpoint so the app fetches posts as it would from any server, host a list, and
 * find the list's adapter and laid-out rows. They also find dialog views by text and drive
 * UploadService until the local queue is sent. Waits go through UiWait.until, so callers can use
 * them right after a tap whose result arrives asynchronously.
 */
package org.lornelia.MIAN.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.alibaba.fastjson.JSONObject;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.adapter.RadioAdapter;
import org.lornelia.MIAN.bean.Radio;
import org.lornelia.MIAN.service.UploadService;
import org.lornelia.MIAN.util.RadioQueue;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import testing.UiWait;

/** Test helpers for the broadcast screens: posts made through the server, the list a screen shows. */
public final class RadioTesting {
    private RadioTesting() {
    }

    /** A user of the backend with a token, for posting as someone else. */
    static String userToken(BackendServer server, String phone, String nick, int sex) {
        // Adds the user with country code 86 and a fixed password, logs it in and returns the
        // token, not the user id.
        return server.state().login(server.state().addUser("86", phone, "secret1", nick, sex).userId);
    }

    /** Publishes through the server's publish endpoint; key/value pairs are extra fields. Answers the message id. */
    public static String publish(BackendServer server, String token, String text, String... fields) throws Exception {
        FormBody.Builder body = new FormBody.Builder().add("access_token", token).add("text", text);
        // Fields are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        // The response is closed by try-with-resources, and any resultCode other than 1 fails the
        // calling test.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.url("radio/add")).post(body.build()).build()).execute()) {
            JSONObject answer = JSONObject.parseObject(response.body().string());
            assertEquals(1, answer.getIntValue("resultCode"));
            return answer.getJSONObject("data").getString("msgId");
        }
    }

    /**
     * Runs the upload service on the queue a screen filled, as the screen started it, until the
     * queue is sent; then destroys it and waits for its thread to end (UploadService.running is
     * shared, so a thread still sleeping would go on with the next test's service, and its stale
     * token, once expired, clears that test's login).
     */
    public static void sendQueue(Intent started) throws Exception {
        // startCommand(0, 1) passes flags 0 and start id 1, as a first start of the service would.
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, started).create().startCommand(0, 1);
        UiWait.until(() -> RadioQueue.getInstance().getQueue().isEmpty());
        // uploadThread is private, so reflection reads it to be able to join it after destroy.
        java.lang.reflect.Field field = UploadService.class.getDeclaredField("uploadThread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(service.get());
        service.destroy();
        // The join waits at most five seconds, and a thread still alive after that does not fail
        // the call.
        thread.join(5000);
    }

    /** Opens the host with a broadcast list of these arguments. */
    static ActivityController<RadioHostActivity> list(android.os.Bundle args) {
        Intent intent = new Intent().putExtra("list", args);
        return Robolectric.buildActivity(RadioHostActivity.class, intent).setup();
    }

    static RadioAdapter adapter(android.app.Activity activity) {
        // Returns null until the list has an adapter, and waitForTexts allows for that.
        return (RadioAdapter) ((RecyclerView) activity.findViewById(R.id.rv_radio)).getAdapter();
    }

    /** Waits until the list shows these texts, in this order (and nothing else). */
    static void waitForTexts(android.app.Activity activity, String... texts) {
        UiWait.until(() -> {
            RadioAdapter adapter = adapter(activity);
            // The counts must match exactly, so three expected texts against two items keeps
            // waiting.
            if (adapter == null || adapter.getData().size() != texts.length) return false;
            for (int i = 0; i < texts.length; i++) {
                if (!texts[i].equals(((Radio) adapter.getData().get(i)).getBody().getText())) return false;
            }
            return true;
        });
    }

    /** The row view of a position (laid out), to click its children. */
    static android.view.View row(android.app.Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_radio);
        // Laying the list out 20000 pixels tall gives far rows view holders, so
        // findViewHolderForAdapterPosition is not null for them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        UiWait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view in a shown dialog whose text is exactly this (the confirm popups have no ids). */
    static android.view.View withText(android.app.Dialog dialog, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // findViewsWithText matches parts of texts regardless of case, so the loop keeps only an
        // exact match; the cast assumes every match is a TextView.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View view : found) {
            if (text.equals(((android.widget.TextView) view).getText().toString())) return view;
        }
        throw new AssertionError("no view with text " + text);
    }
}
