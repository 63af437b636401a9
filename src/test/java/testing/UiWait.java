/*
 * Gives tests a synchronous way to wait on asynchronous work: until idles the paused main looper,
 * checks a condition and sleeps between tries so okhttp threads can post their answers, failing
 * after 10 s; nextStarted and toast are conditions run by until, and tap idles the looper before
 * and after a click.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: runs the main looper until a condition holds (okhttp answers arrive on it), waits
 * for the next screen an activity starts, and taps only what a person can see and tap.
 */
public final class UiWait {
    private UiWait() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs what is already posted, so a condition met by queued work passes
            // on the first round, and the check always comes before the deadline test.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                // The 20 ms sleep lets background threads post their results before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen of this class the app starts (others started meanwhile are skipped), waiting for it. */
    public static Intent nextStarted(Class<? extends Activity> screen) {
        // A one-slot array carries the match out of the lambda, which cannot assign a local
        // variable.
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next;
            // Each intent taken here is gone from the queue, so a screen skipped now can't be
            // found by a later call.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Starts (sets up) the screen an intent names, as Android would. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a view as a person would: it must be shown and have a size, or the test fails. */
    public static void tap(View view) {
        // Idle first so pending layout has run and the size and shown state are current.
        shadowOf(Looper.getMainLooper()).idle();
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not shown or of no size, so nobody can tap it: " + describe(view));
        }
        view.performClick();
        // Runs what the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String describe(View view) {
        if (view == null) {
            return "no view";
        }
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        return name + " " + view.getWidth() + "x" + view.getHeight() + (view.isShown() ? "" : " hidden");
    }

    /** Waits until a toast with this text has been shown. */
    public static void toast(String text) {
        until(() -> org.robolectric.shadows.ShadowToast.showedToast(text));
    }
}
