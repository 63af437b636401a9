/*
 * Checks the push receiver through broadcasts on its action. Before each test the shared backend
 * is reset and every activity left in ActivityStack is removed. A "register" command with result 0
 * must make the server store the push id for the signed-in user, which the test polls for. A
 * message broadcast starts SplashActivity with NEW_TASK when no screen is open. Once a splash has
 * been set up, the same broadcast starts MainActivity.
 */
package org.lornelia.MIAN.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;
import backend.StartApi;

import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.ActivityStack;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Collections;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lornelia.MIAN.SplashActivity;
import org.lornelia.MIAN.Waits;
import org.lornelia.MIAN.ui.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.SignedIn;

/**
 * L17: the push receiver, as the manifest registers it, reports the device's push id for the
 * logged-in user, and a tapped notification opens the app: the start when no screen is open, else
 * the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MiMessageReceiverTest {
    private static BackendServer server;
    private Application app;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.shared();
    }

    @Before
    public void reset() {
        server.reset();
        // The app is fetched per test, because each Robolectric test runs with its own
        // Application.
        app = RuntimeEnvironment.getApplication();
        // screens other tests left open in this JVM
        while (ActivityStack.getInstance().hasActivities()) {
            // Removing the top entry until none remain makes the "no screen open" case reachable
            // in the first broadcast.
            ActivityStack.getInstance().removeActivity(ActivityStack.getInstance().getTopActivity());
        }
    }

    @Test
    public void registerReportsThePushIdForTheUser() {
        User me = SignedIn.as(server, "13800000017", "Mia", 0);
        MiPushCommandMessage register = new MiPushCommandMessage();
        register.setCommand("register");
        register.setCommandArguments(Collections.singletonList("reg-17-abc"));
        register.setResultCode(0);
        // The broadcast uses the action under which the manifest registers the receiver; the
        // command travels under PushMessageReceiver.KEY_COMMAND.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra(PushMessageReceiver.KEY_COMMAND, register));
        StartApi start = server.api(StartApi.class);
        // The push id reaches the server over HTTP, so the test polls until the server holds
        // "reg-17-abc" for this user.
        Waits.until("the push id on the server", () -> "reg-17-abc".equals(start.pushId(me.getUserId())));
    }

    @Test
    public void tappedNotificationOpensTheApp() {
        MiPushMessage message = new MiPushMessage();
        message.setContent("Someone liked your photo");
        Intent tap = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra(PushMessageReceiver.KEY_MESSAGE, message);

        app.sendBroadcast(tap);
        // Idling delivers the broadcast and runs the receiver before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // The activity is started from the application, not from an activity, so the intent
        // carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The splash that is set up now counts as an open screen, so the same tap must go to the
        // main screen instead.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
