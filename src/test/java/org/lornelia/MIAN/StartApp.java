/*
 * Runs a cold start of the app under Robolectric. It checks that the Application is MyApplication
 * and resolves the single launcher activity, then shows the splash and agrees to the terms popup.
 * It then follows the started activities for at most MAX_SCREENS hops. show builds each screen,
 * idles the main looper and prints the visible texts gathered by texts and collect. The backend is
 * reset once for the class. At the end the test asserts that the first hop is the login screen and
 * that the agreement URL from the server's config is stored.
 */
package org.lornelia.MIAN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.sk.weichat.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.UiWait;

/**
 * The start command ({@code mvn -B test -Dtest=StartApp}): the app under Robolectric against the
 * backend stand-in. It runs the manifest's Application and launcher activity, prints what each
 * screen shows as it goes (the first-run terms, then each next screen's title and visible texts,
 * or the class of a next screen that is not in the build), and asserts that start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class StartApp {
    /**
     * Caps the hops so that a chain of screens that each finish and start another cannot loop
     * without end.
     */
    private static final int MAX_SCREENS = 4;
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.shared();
        // Clears server state that other test classes in the same JVM may have left.
        server.reset();
        System.out.println("[start] backend stand-in at " + server.baseUrl());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());
        assertTrue(app instanceof MyApplication);

        // Asks for MAIN plus LAUNCHER within the app's package, the same query a home screen uses.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        String launcher = launchers.get(0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), launcher);
        // The component now names the launcher class, which show loads by name; the package is
        // cleared because the component already picks the target.
        launch.setClassName(app, launcher).setPackage(null);

        Activity splash = show(launch);
        // The terms come up as a PopupWindow, which the application shadow records as its latest
        // popup.
        PopupWindow terms = shadowOf(app).getLatestPopupWindow();
        assertNotNull("the first-run terms", terms);
        assertTrue(terms.isShowing());
        System.out.println("[start] popup (terms): " + texts(terms.getContentView()));
        System.out.println("[start] tap: Agree");
        UiWait.tap(terms.getContentView().findViewById(R.id.tv_agree));

        Activity current = splash;
        String firstNext = null;
        // Each pass waits until the current screen finishes or starts another, then takes the
        // started intent. The loop stops when nothing was started, when the class is missing, or
        // when a screen stays open. For example, if the splash finishes and starts login, login is
        // built, and the loop breaks if login does not finish.
        for (int i = 0; i < MAX_SCREENS && current != null; i++) {
            // A separate local is needed because the lambda can capture only an effectively final
            // variable.
            Activity from = current;
            Waits.until("the next screen", () -> from.isFinishing() || shadowOf(from).peekNextStartedActivity() != null);
            // getNextStartedActivity consumes the intent, unlike the peek in the wait.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                break;
            }
            String name = next.getComponent().getClassName();
            // Only the first hop is kept, because the login assertion is about where the splash
            // went.
            if (firstNext == null) {
                firstNext = name;
            }
            System.out.println("[start] next screen: " + name);
            // A class that cannot be loaded is only printed. current becomes null, which ends the
            // loop.
            current = inBuild(name) ? show(next) : null;
            if (current == null) {
                System.out.println("[start]   (not in the build yet)");
            } else if (!current.isFinishing()) {
                break;
            }
        }
        // nobody is logged in on a first run: the login screen
        assertEquals(SplashActivity.LOGIN_SCREEN, firstNext);
        // the client config the server sent is kept
        assertEquals(server.url("page/agreement"), ((MyApplication) app).getCoreManager().getClientConfig().getAgreementUrl());
    }

    /**
     * Returns true only for a loadable class that is an Activity; a missing class, or a loadable
     * class that is not an activity, gives false.
     */
    private static boolean inBuild(String className) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked; the class comes from the intent's component name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs work the screen posted during setup before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[start] screen " + type.getSimpleName() + ": title \"" + activity.getTitle() + "\", shows "
                + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    /** The texts of the visible text views under the view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Walks depth first in child order. A view that is INVISIBLE or GONE is skipped together with
     * its whole subtree, and empty or null texts are left out.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
